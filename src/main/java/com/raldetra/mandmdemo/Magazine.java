/*
 * Shows the gallery rows stored for the magazine menu id given in the intent ("id", an int) as
 * full-screen zoomable pages with their captions, on the same pager FullImage uses. Up returns to
 * the stored dashboard.
 */
package com.raldetra.mandmdemo;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.Toast;

import java.util.ArrayList;

public class Magazine extends AppCompatActivity {
	ViewPager viewPager;
	int id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_full_image);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		String title = "Magazine";
		if (getIntent().hasExtra("title")) {
			title = getIntent().getStringExtra("title");
		}
		actionBar.setTitle(title);
		actionBar.setBackgroundDrawable(EntityUtils.getActionBarBgImage(this));
		actionBar.setHomeAsUpIndicator(R.drawable.actionbar_icon);
		actionBar.setDisplayShowHomeEnabled(true);

		// A missing id extra gives 0, which getGallery is then asked for; an id put as a String
		// also reads as 0, since getIntExtra does not parse a String extra.
		id = getIntent().getIntExtra("id", 0);
		ArrayList<String> images = new ArrayList<String>();
		ArrayList<String> captions = new ArrayList<String>();
		MySQLiteHelper db = new MySQLiteHelper(this);
		db.open();
		Cursor c = db.getGallery(id);
		// Both columns are read by name from the same row, so the two lists grow together and
		// index i of one matches index i of the other.
		while (c.moveToNext()) {
			images.add(c.getString(c.getColumnIndex("image")));
			captions.add(c.getString(c.getColumnIndex("caption")));
		}
		// The cursor and helper are closed before the pager is built, since the adapter gets
		// arrays copied from the lists, not the cursor.
		c.close();
		db.close();

		viewPager = (ViewPager) findViewById(R.id.pager);
		// With no rows the pager gets no adapter and stays blank; only the toast tells the user.
		if (images.isEmpty()) {
			Toast.makeText(this, "No items found", Toast.LENGTH_SHORT).show();
		} else {
			viewPager.setAdapter(new ViewPagerAdapter(this, images.toArray(new String[images.size()]),
					captions.toArray(new String[captions.size()])));
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// After the dashboard starts, the item still goes on to the superclass, whose
				// result is returned.
				DashBoardItems();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Reads the dashboard name stored under the key dashboard, maps it to an activity class
	 * through DashBoard_Select and starts that class from the application context; this activity
	 * is not finished.
	 */
	private void DashBoardItems() {
		MySQLiteHelper db = new MySQLiteHelper(Magazine.this);
		Class<?> dashboardActivity;
		db.open();
		String dashboard_name = db.getDashboardItems("dashboard");
		db.close();
		DashBoard_Select dashboardSelect = new DashBoard_Select();
		dashboardActivity = dashboardSelect.DashBoard_Activity(dashboard_name);

		Intent i = new Intent(getApplicationContext(), dashboardActivity);
		startActivity(i);
	}
}
