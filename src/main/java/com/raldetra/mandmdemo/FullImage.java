/*
 * Shows a swipeable, full-screen pager of images that the starting intent passes in, opened at a
 * chosen page, with the action bar hidden. onCreate reads the "urls" and "caption" string arrays
 * and a "position" index from the intent extras and hands them to ViewPagerAdapter. When no URLs
 * arrive it shows a toast instead. The home action reads the stored dashboard name from the local
 * database and starts whichever activity DashBoard_Select maps that name to.
 */
package com.raldetra.mandmdemo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

public class FullImage extends AppCompatActivity {


	String[] data;
	int position;
	PagerAdapter adapter;
	ViewPager viewPager;
	String[] caption;
	String urls[] = null;

	String urls_s;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_full_image);

		ActionBar actionbar = getSupportActionBar();
		if (actionbar != null) {
			actionbar.hide();
		}

		viewPager = (ViewPager) findViewById(R.id.pager);
		// Extras are read only when "urls" is present; otherwise data stays null and the else
		// branch below shows the toast.
		if (getIntent().hasExtra("urls")) {

			data = (String[]) getIntent().getExtras().get("urls");
			caption = (String[]) getIntent().getExtras().get("caption");
			// Missing position defaults to 0, the first image.
			position = getIntent().getIntExtra("position", 0);
		}

		// An empty array is treated the same as a missing one.
		if (data != null && data.length > 0) {

			adapter = new ViewPagerAdapter(this, data, caption);

			viewPager.setAdapter(adapter);

			// Set after the adapter is attached so the pager has pages to move to; position 2 with
			// five URLs opens the third image.
			viewPager.setCurrentItem(position);
		} else {
			Toast.makeText(getBaseContext(), "Image not available",
					Toast.LENGTH_LONG).show();
		}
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

	/**
	 * The database is opened and closed around the single lookup, before the target activity
	 * starts.
	 */
	private void DashBoardItems() {
		MySQLiteHelper db = new MySQLiteHelper(FullImage.this);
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
