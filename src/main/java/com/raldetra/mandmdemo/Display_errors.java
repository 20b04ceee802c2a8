/*
 * Shows the error layout under an action bar with a custom background and Up icon. Pressing Up
 * reads the stored dashboard name from SQLite and opens whichever activity DashBoard_Select maps
 * it to.
 */
package com.raldetra.mandmdemo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

public class Display_errors extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.display_errors);

		ActionBar actionBar = getSupportActionBar();

		// The background drawable comes from EntityUtils, so it matches the other screens that use
		// the same helper.
		actionBar.setBackgroundDrawable(EntityUtils.getActionBarBgImage(this));
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeAsUpIndicator(R.drawable.actionbar_icon);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				DashBoardItems();
				break;
		}
		// The dashboard is already started by now, but super is still called, so the return value
		// is whatever the base class reports for the home item.
		return super.onOptionsItemSelected(item);
	}

	private void DashBoardItems() {
		MySQLiteHelper db = new MySQLiteHelper(this);
		// The helper is opened before the read and closed again before the new activity starts, so
		// no connection stays open across the transition.
		db.open();
		String dashboard_name = db.getDashboardItems("dashboard");
		db.close();

		DashBoard_Select dashboardSelect = new DashBoard_Select();
		Class dashboardActivity = dashboardSelect.DashBoard_Activity(dashboard_name); //Get the Activity

		Intent i = new Intent(getApplicationContext(), dashboardActivity);
		startActivity(i);
	}

}
