/*
 * Shows one profile entry loaded from the local database by an id in the intent: a heading, an
 * image and text. onCreate configures the action bar with an optional title and reads the id, as a
 * string or an int, and the dashboard flag. getViews binds the widgets, then setViews reads the
 * entity's property and value lists through EntityUtils and writes each value into the view its
 * property selects. A zero id shows a toast and closes the screen; the home action returns to the
 * activity mapped from the stored dashboard name.
 */
package com.raldetra.mandmdemo;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class GeneralProfile  extends AppCompatActivity{
	TextView head;
	TextView name;
	TextView desc;
	TextView tail;
	ImageView img;
	RelativeLayout rel_main;
	boolean dashboard;
	int id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.general_profile);
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		rel_main = (RelativeLayout) findViewById(R.id.layout);
		String title="Profile";
		if(getIntent().hasExtra("title")){
			title=getIntent().getStringExtra("title");
		}
		actionBar.setTitle(title);
		actionBar.setHomeAsUpIndicator(R.drawable.actionbar_icon);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setBackgroundDrawable(EntityUtils
				.getActionBarBgImage(this));
		// Same string-then-int reading as elsewhere: a non-numeric or null string falls back to
		// the int extra, defaulting to 0.
		if (getIntent().hasExtra("id"))
			try {
				id = Integer.parseInt(getIntent().getStringExtra("id"));
			} catch (NumberFormatException e) {
				id = getIntent().getIntExtra("id", 0);
			}
		
		if (getIntent().hasExtra("dashboard"))
			dashboard = getIntent().getBooleanExtra("dashboard", false);
		
		// getViews must run first, because setViews writes into the fields it assigns.
		getViews();
		setViews(id);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflates mainmenu before letting the superclass add its own items.
		getMenuInflater().inflate(R.menu.mainmenu, menu);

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
		MySQLiteHelper db = new MySQLiteHelper(GeneralProfile.this);
		Class<?> dashboardActivity;
		db.open();
		String dashboard_name = db.getDashboardItems("dashboard");
		db.close();
		DashBoard_Select dashboardSelect = new DashBoard_Select();
		dashboardActivity = dashboardSelect.DashBoard_Activity(dashboard_name);

		Intent i = new Intent(getApplicationContext(), dashboardActivity);
		startActivity(i);
	}
	private void setViews(int id) {
		if (id != 0) {
			

			MySQLiteHelper db = new MySQLiteHelper(GeneralProfile.this);
			db.open();
			Cursor c = db.getEntityContents(id);
			// An empty cursor shows a message and calls finish(), but the loop below still runs
			// over whatever lists EntityUtils returns.
			if (c.getCount() > 0) {
			} else {
				
				Dashboard_CommonThings.no_item_msg(
						Dashboard_CommonThings.out_context,
						"No items found");

				finish();
			}

			// The two lists are parallel: index i of values belongs to property i, so a "heading"
			// at 0 takes its text from values.get(0).
			ArrayList<String> properties = EntityUtils.getProperties(c);
			ArrayList<String> values = EntityUtils.getValues(c);
			for (int i = 0; i < properties.size(); i++) {
				String property = properties.get(i);
				// A heading value fills both the head and name views.
				if (property.equals("heading")) {

					head.setText(values.get(i));
					name.setText(values.get(i));
				} else if (property.equals("image")) {

					EntityUtils.lazyImageLoad(img, values.get(i));
				} else if (property.equals("description")) {
					desc.setText(values.get(i));
				} else {
					// Any property other than heading, image or description goes to tail.
					tail.setText(values.get(i));
				}
			}
			// Closed only in the non-zero branch, the only one that opened the database.
			c.close();
			db.close();
		} else {
			Toast.makeText(getBaseContext(), "Profile empty!!",
					Toast.LENGTH_LONG).show();
			// A zero id means there is nothing to load, so the screen closes right after the
			// toast.
			finish();
		}
	}

	private void getViews() {
		name = (TextView) findViewById(R.id.name);
		head = (TextView) findViewById(R.id.head);
		desc = (TextView) findViewById(R.id.description);
		tail = (TextView) findViewById(R.id.tail);
		img = (ImageView) findViewById(R.id.profilePic);
	}
}
