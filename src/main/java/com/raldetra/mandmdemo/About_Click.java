/*
 * Shows the stored About details (first About_Disclaimer row): logo, name, phone, email, address
 * and domain, or "No details available" when nothing is stored. Up returns to the stored
 * dashboard.
 */
package com.raldetra.mandmdemo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class About_Click extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_page);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		String title = "About Us";
		// A "title" extra from the caller replaces the default About Us heading.
		if (getIntent().hasExtra("title")) {
			title = getIntent().getStringExtra("title");
		}
		actionBar.setTitle(title);
		actionBar.setBackgroundDrawable(EntityUtils.getActionBarBgImage(this));
		actionBar.setHomeAsUpIndicator(R.drawable.actionbar_icon);
		actionBar.setDisplayShowHomeEnabled(true);

		ImageView background = (ImageView) findViewById(R.id.background);
		SharedPreferences prefs = getSharedPreferences("background", Context.MODE_PRIVATE);
		// The "background" preference left at its default value "background" means the bundled
		// image. Any other stored value switches to the blurred downloaded image, and SetBg_Image
		// itself falls back to the bundled one while no blurred file is kept.
		if (prefs.getString("background", "background").equals("background")) {
			background.setBackgroundResource(R.drawable.bgimage);
		} else {
			BlurredAsynctask.SetBg_Image(background, this);
		}

		ImageView logo = (ImageView) findViewById(R.id.about_logo);
		TextView name = (TextView) findViewById(R.id.about_name);
		TextView phone = (TextView) findViewById(R.id.about_phone);
		TextView email = (TextView) findViewById(R.id.about_email);
		TextView address = (TextView) findViewById(R.id.about_address);
		TextView domain = (TextView) findViewById(R.id.about_domain);

		MySQLiteHelper db = new MySQLiteHelper(this);
		db.open();
		Cursor c = db.getAboutUS();
		// Only the first row of the About query is shown, and any further rows are ignored.
		if (c.moveToFirst()) {
			name.setText(c.getString(c.getColumnIndex("name")));
			phone.setText(c.getString(c.getColumnIndex("phone")));
			email.setText(c.getString(c.getColumnIndex("email")));
			address.setText(c.getString(c.getColumnIndex("address")));
			domain.setText(c.getString(c.getColumnIndex("domain")));
			String logoUrl = c.getString(c.getColumnIndex("logo"));
			// A null or empty logo column hides the image view, so no Glide load is started
			// without a URL.
			if (logoUrl != null && logoUrl.length() > 0) {
				EntityUtils.lazyImageLoad(logo, logoUrl);
			} else {
				logo.setVisibility(View.GONE);
			}
		} else {
			// With no stored row the name view carries the notice and every other view is hidden,
			// so only that line shows.
			name.setText("No details available");
			logo.setVisibility(View.GONE);
			phone.setVisibility(View.GONE);
			email.setVisibility(View.GONE);
			address.setVisibility(View.GONE);
			domain.setVisibility(View.GONE);
		}
		c.close();
		db.close();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// Up starts the dashboard activity, and the event is still passed on to the superclass
			// afterwards.
			case android.R.id.home:
				DashBoardItems();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Reads the "dashboard" setting and starts the activity DashBoard_Select maps it to, which is
	 * DashBoard_List for every name. The database is closed before the intent is sent, and the
	 * intent uses the application context and adds no flags.
	 */
	private void DashBoardItems() {
		MySQLiteHelper db = new MySQLiteHelper(About_Click.this);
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
