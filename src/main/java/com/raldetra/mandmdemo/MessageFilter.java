/*
 * Filters the stored messages: the list shows every message whose heading or description holds
 * the word typed above it, ignoring case. Up returns to the stored dashboard.
 */
package com.raldetra.mandmdemo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Locale;

public class MessageFilter extends AppCompatActivity {
	ListView listView;
	EditText filter;
	ArrayList<MessageModel> messages;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_filter);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		String title = "Filter Messages";
		if (getIntent().hasExtra("title")) {
			title = getIntent().getStringExtra("title");
		}
		actionBar.setTitle(title);
		actionBar.setBackgroundDrawable(EntityUtils.getActionBarBgImage(this));
		actionBar.setHomeAsUpIndicator(R.drawable.actionbar_icon);
		actionBar.setDisplayShowHomeEnabled(true);

		ImageView background = (ImageView) findViewById(R.id.background);
		SharedPreferences prefs = getSharedPreferences("background", Context.MODE_PRIVATE);
		// The preference defaults to the literal background, which keeps the packaged bgimage; any
		// other value has BlurredAsynctask.SetBg_Image fill the view.
		if (prefs.getString("background", "background").equals("background")) {
			background.setBackgroundResource(R.drawable.bgimage);
		} else {
			BlurredAsynctask.SetBg_Image(background, this);
		}

		MySQLiteHelper db = new MySQLiteHelper(this);
		db.open();
		// Messages are read from the store once; every filter pass works on this in-memory list,
		// so messages stored later show only when the screen is created again.
		messages = db.getMessages();
		db.close();

		listView = (ListView) findViewById(R.id.filter_list);
		filter = (EditText) findViewById(R.id.filter_text);
		filter.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every edit and rebuilds the list for the whole current text, not only
				// the changed part.
				showMatches(s.toString());
			}
		});
		// Fills the list before any typing; an empty key is contained in every string, so all
		// messages show.
		showMatches("");
	}

	/**
	 * Shows the messages whose heading or description contains word; an empty word shows all.
	 */
	private void showMatches(String word) {
		// Trimming makes a key of only spaces act as empty and show everything; both the key and
		// the text are lowercased with the default locale.
		String key = word.trim().toLowerCase(Locale.getDefault());
		ArrayList<MessageModel> matches = new ArrayList<MessageModel>();
		for (MessageModel msg : messages) {
			// Heading and description are joined with a space, so a key can match across the seam:
			// heading Big and description sale give big sale, which contains g s.
			String text = (msg.getHead() + " " + msg.getDesc()).toLowerCase(Locale.getDefault());
			if (text.contains(key)) {
				matches.add(msg);
			}
		}
		// A new adapter each pass, with firstCount equal to the match count, so every match shows
		// at once: with 12 matches, getCount gives min(12, 12), which is 12.
		listView.setAdapter(new MessageAdapter(this, R.layout.message_row, matches, matches.size(), 5));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// Up starts the dashboard and then still passes the item on to the superclass.
				DashBoardItems();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Opens the activity mapped by DashBoard_Select from the stored dashboard name, using the
	 * application context; this screen is not finished.
	 */
	private void DashBoardItems() {
		MySQLiteHelper db = new MySQLiteHelper(MessageFilter.this);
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
