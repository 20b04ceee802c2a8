/*
 * Shows the stored disclaimer link (first About_Disclaimer row) in a WebView, or a plain notice
 * when nothing is stored. Up returns to the stored dashboard.
 */
package com.raldetra.mandmdemo;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.webkit.WebView;

public class Disclaimer_Click extends AppCompatActivity {
	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The whole screen is a WebView built in code, so no layout and no background image are
		// used.
		webView = new WebView(this);
		setContentView(webView);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		String title = "Disclaimer";
		// A "title" extra replaces the default Disclaimer heading.
		if (getIntent().hasExtra("title")) {
			title = getIntent().getStringExtra("title");
		}
		actionBar.setTitle(title);
		actionBar.setBackgroundDrawable(EntityUtils.getActionBarBgImage(this));
		actionBar.setHomeAsUpIndicator(R.drawable.actionbar_icon);
		actionBar.setDisplayShowHomeEnabled(true);

		String link = null;
		MySQLiteHelper db = new MySQLiteHelper(this);
		db.open();
		Cursor c = db.getDisclaimer();
		// Only the first row is read. The link stays null when the table is empty or the column
		// holds null.
		if (c.moveToFirst()) {
			link = c.getString(c.getColumnIndex("disclaimer_link"));
		}
		c.close();
		db.close();
		// Null, empty and whitespace-only links are all replaced by the notice text, so
		// WebActivity.show always receives a non-null, non-blank string.
		if (link == null || link.trim().length() == 0) {
			link = "No disclaimer available";
		}
		WebActivity.show(webView, link);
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
	 * Starts the activity DashBoard_Select maps the stored "dashboard" name to, closing the
	 * database before the intent is sent.
	 */
	private void DashBoardItems() {
		MySQLiteHelper db = new MySQLiteHelper(Disclaimer_Click.this);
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
