/*
 * Shows one zoomable image, urls[position] from the intent's "urls" (String[]) and "position"
 * (int) extras, on the pager page layout. Up returns to the stored dashboard.
 */
package com.raldetra.mandmdemo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

public class MessageFullImage extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The single pager page layout serves as the whole screen, giving the caption, the zoom
		// view and main_rel.
		setContentView(R.layout.viewpager_item);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		String title = "Image";
		if (getIntent().hasExtra("title")) {
			title = getIntent().getStringExtra("title");
		}
		actionBar.setTitle(title);
		actionBar.setBackgroundDrawable(EntityUtils.getActionBarBgImage(this));
		actionBar.setHomeAsUpIndicator(R.drawable.actionbar_icon);
		actionBar.setDisplayShowHomeEnabled(true);

		// Only urls and position are read, so the page's caption view is hidden rather than left
		// empty.
		findViewById(R.id.caption).setVisibility(View.GONE);
		String[] urls = getIntent().getStringArrayExtra("urls");
		int position = getIntent().getIntExtra("position", 0);
		// Guards the index: with urls of length 1 only position 0 passes. A missing array or an
		// out-of-range position shows a toast and returns before the image view is touched,
		// leaving the page without an image.
		if (urls == null || position < 0 || position >= urls.length) {
			Toast.makeText(this, "Image not available", Toast.LENGTH_LONG).show();
			return;
		}
		SubsamplingScaleImageView img = (SubsamplingScaleImageView) findViewById(R.id.fullimage);
		// The progress bar is placed in main_rel and shown before the load starts, then handed to
		// lazyImageLoad_withzoom2 along with the view.
		ProgressBar_DynamicHandling progress = new ProgressBar_DynamicHandling(this,
				(RelativeLayout) findViewById(R.id.main_rel));
		progress.show();
		EntityUtils.lazyImageLoad_withzoom2(img, urls[position], progress);
		// Zoom limits are set right after the load is started: up to ten times, and a double tap
		// zooms to the scale matching 200 dpi.
		img.setMaxScale(10);
		img.setDoubleTapZoomDpi(200);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up starts the dashboard and then still lets the superclass handle the item.
		switch (item.getItemId()) {
			case android.R.id.home:
				DashBoardItems();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Reads the stored dashboard name, maps it to an activity class through DashBoard_Select and
	 * starts it from the application context.
	 */
	private void DashBoardItems() {
		MySQLiteHelper db = new MySQLiteHelper(MessageFullImage.this);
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
