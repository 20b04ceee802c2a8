/*
 * Shows a web page or stored HTML in a WebView: the "url" extra when it holds text, otherwise the
 * stored text of the menu id given as "id" (an int). Text that looks like an address is loaded as
 * a page; anything else is shown as HTML. Up returns to the stored dashboard.
 */
package com.raldetra.mandmdemo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebActivity extends AppCompatActivity {
	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new WebView(this);
		setContentView(webView);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		String title = "";
		if (getIntent().hasExtra("title")) {
			title = getIntent().getStringExtra("title");
		}
		actionBar.setTitle(title);
		actionBar.setBackgroundDrawable(EntityUtils.getActionBarBgImage(this));
		actionBar.setHomeAsUpIndicator(R.drawable.actionbar_icon);
		actionBar.setDisplayShowHomeEnabled(true);

		// Search passes the stored text as "url" (null when there is none); the menu targets pass
		// only the id.
		String text = getIntent().getStringExtra("url");
		if (text == null && getIntent().hasExtra("id")) {
			MySQLiteHelper db = new MySQLiteHelper(this);
			db.open();
			text = db.getText(getIntent().getIntExtra("id", 0));
			db.close();
		}
		if (text == null) {
			text = "No content available";
		}
		show(webView, text);
	}

	/**
	 * Loads text starting with http://, https:// or www. as a page inside the view; shows any other
	 * text as HTML.
	 */
	static void show(WebView webView, String text) {
		webView.setWebViewClient(new WebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		String t = text.trim();
		if (t.startsWith("http://") || t.startsWith("https://")) {
			webView.loadUrl(AppController.serverUrl(t));
		} else if (t.startsWith("www.")) {
			webView.loadUrl("http://" + t);
		} else {
			webView.loadDataWithBaseURL(null, text, "text/html", "utf-8", null);
		}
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
		MySQLiteHelper db = new MySQLiteHelper(WebActivity.this);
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
