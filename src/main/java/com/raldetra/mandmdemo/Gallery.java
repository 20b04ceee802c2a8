/*
 * Shows a grid of the images that belong to one gallery, loaded from the local database by an id
 * taken from the intent. onCreate sets up the action bar with an optional title and picks either a
 * fixed or a blurred background from the "background" preference. It then reads the id and
 * dashboard flag and fills GridViewAdapter from getData. getData turns each cursor row's image,
 * thumbnail and caption columns into an ImageItem. The home action returns to the activity mapped
 * from the stored dashboard name.
 */
package com.raldetra.mandmdemo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

public class Gallery extends AppCompatActivity{
	private GridView gridView;

	private GridViewAdapter customGridAdapter;
	boolean dashboard;
	ArrayList<ImageItem> imageItems;
	int id;
	ArrayList<Gallery_Model> gallery_list = new ArrayList<Gallery_Model>();
	RelativeLayout gallery_layout;
	HashMap<String, String> map;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		String title="Gallery";
		if(getIntent().hasExtra("title")){
			title=getIntent().getStringExtra("title");
		}
		actionBar.setTitle(title);
		actionBar.setBackgroundDrawable(EntityUtils
				.getActionBarBgImage(this));
		actionBar.setHomeAsUpIndicator(R.drawable.actionbar_icon);
		actionBar.setDisplayShowHomeEnabled(true);
	
			gallery_layout = (RelativeLayout) findViewById(R.id.gallery_layout);
	
			ImageView background = (ImageView) findViewById(R.id.background);
			SharedPreferences prefs = getSharedPreferences("background",
					Context.MODE_PRIVATE);
			// When the preference is unset, the default "background" selects the fixed drawable.
			String bg_stat = prefs.getString("background", "background");
			if (bg_stat.equals("background")) {
				background.setBackgroundResource(R.drawable.bgimage);
	
			} else {
				BlurredAsynctask.SetBg_Image(background, this);
			}
			// The id may arrive as a string or an int. For an int extra, getStringExtra yields
			// null, parseInt throws NumberFormatException and the int is read instead; "12" and 12
			// both give 12.
			if (getIntent().hasExtra("id"))
				try {
					id = Integer.parseInt(getIntent().getStringExtra("id"));
				} catch (NumberFormatException e) {
					id = getIntent().getIntExtra("id", 0);
				}
	
			if (getIntent().hasExtra("dashboard"))
				dashboard = getIntent().getBooleanExtra("dashboard", false);


		gridView = (GridView) findViewById(R.id.gridView);
		// Must run after the id is read, because getData branches on it.
		imageItems = getData();
		customGridAdapter = new GridViewAdapter(this, R.layout.row_grid,
				imageItems);
		gridView.setAdapter(customGridAdapter);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
            case android.R.id.home:
                DashBoardItems();
                break;
		}
		return super.onOptionsItemSelected(item);
	}

	private void DashBoardItems() {
		MySQLiteHelper db = new MySQLiteHelper(Gallery.this);
		Class<?> dashboardActivity;
		db.open();
		String dashboard_name = db.getDashboardItems("dashboard");
		db.close();
		DashBoard_Select dashboardSelect = new DashBoard_Select();
		dashboardActivity = dashboardSelect.DashBoard_Activity(dashboard_name);

		Intent i = new Intent(getApplicationContext(), dashboardActivity);
		startActivity(i);
	}

	private ArrayList<ImageItem> getData() {
		ArrayList<ImageItem> imageItems = new ArrayList<ImageItem>();

		// Id 0 means no gallery was chosen: the toast shows and the list stays empty.
		if (id != 0) {
			
			MySQLiteHelper db = new MySQLiteHelper(this);
			db.open();
			Cursor c = db.getGallery(id);
			// moveToFirst returns false on an empty cursor, which sends control to the no-items
			// branch.
			if (c != null && c.moveToFirst()) {
				int count = c.getCount();
				
				// Walks the cursor by count and moveToNext, so three rows give three ImageItems in
				// cursor order.
				for (int i = 0; i < count; i++) {
					// gallery_list gains one new Gallery_Model per row, keeping it the same length
					// as imageItems.
					gallery_list
							.add(new Gallery_Model());
					 
					
					imageItems.add(new ImageItem(c.getString(c
							.getColumnIndex("image")), c.getString(c
									.getColumnIndex("thumbnail")), c.getString(c
									.getColumnIndex("caption"))));
					c.moveToNext();
					}
			} else {
			
				

				// After finish() the method still returns the empty list, so the grid gets an
				// empty adapter while the activity closes.
				Dashboard_CommonThings.no_item_msg(
						Dashboard_CommonThings.out_context,
						"No items found");

				finish();
			}
			// The cursor and the database are closed whether or not rows were found.
			c.close();
			db.close();
		}

		else {
			
			Toast.makeText(getBaseContext(), "Gallery Empty", Toast.LENGTH_SHORT).show();
		}

		return imageItems;

	}
}
