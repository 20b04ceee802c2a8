/*
 * Lists the child items of the contacts menu id given in the intent ("id", an int). Each row shows
 * the child's text, its number (the third entity value, the one CallUserListener dials) and, when
 * it has one, a call button. A row click opens the child's SpecialProfile. Up returns to the
 * stored dashboard.
 */
package com.raldetra.mandmdemo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class Contacts extends AppCompatActivity {
	ListView listView;
	/**
	 * Child menu items in the order getButtons returns them. A list position indexes both this
	 * list and numbers.
	 */
	ArrayList<MenuModel> children;
	/**
	 * The number of each child, same index as children; null when the child has none.
	 */
	ArrayList<String> numbers = new ArrayList<String>();
	int id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dashboard_list);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		String title = "Contacts";
		if (getIntent().hasExtra("title")) {
			title = getIntent().getStringExtra("title");
		}
		actionBar.setTitle(title);
		actionBar.setBackgroundDrawable(EntityUtils.getActionBarBgImage(this));
		actionBar.setHomeAsUpIndicator(R.drawable.actionbar_icon);
		actionBar.setDisplayShowHomeEnabled(true);

		ImageView background = (ImageView) findViewById(R.id.background);
		SharedPreferences prefs = getSharedPreferences("background", Context.MODE_PRIVATE);
		if (prefs.getString("background", "background").equals("background")) {
			background.setBackgroundResource(R.drawable.bgimage);
		} else {
			BlurredAsynctask.SetBg_Image(background, this);
		}

		// A missing "id" extra gives 0, so the children stored under menu id 0 are loaded.
		id = getIntent().getIntExtra("id", 0);
		MySQLiteHelper db = new MySQLiteHelper(this);
		db.open();
		children = db.getButtons(id);
		// One entity query runs per child while the helper is open. A child whose values are
		// ["A","B","C"] gets "C", while one with only ["A","B"] gets null, which hides its number
		// and call button.
		for (MenuModel child : children) {
			Cursor c = db.getEntityContents(child.getId());
			ArrayList<String> values = EntityUtils.getValues(c);
			// Each per-child cursor is closed before the next child's query.
			c.close();
			numbers.add(values.size() > 2 ? values.get(2) : null);
		}
		db.close();
		// An empty list still gets its adapter below, and the toast is the only notice.
		if (children.isEmpty()) {
			Toast.makeText(this, "No items found", Toast.LENGTH_SHORT).show();
		}

		listView = (ListView) findViewById(R.id.dashboard_list);
		listView.setAdapter(new ArrayAdapter<MenuModel>(this, R.layout.splprofile_listitem, children) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = convertView;
				// The light backing and the hidden image and progress views are set only when a
				// row is first inflated. Recycled rows keep them.
				if (row == null) {
					row = LayoutInflater.from(getContext()).inflate(R.layout.splprofile_listitem, parent, false);
					// The row's text is dark, so it gets a light backing over the background image.
					row.setBackgroundColor(0xE6FFFFFF);
					row.findViewById(R.id.profileImage).setVisibility(View.GONE);
					row.findViewById(R.id.img_progressbar).setVisibility(View.GONE);
				}
				MenuModel child = getItem(position);
				TextView head = (TextView) row.findViewById(R.id.head_contact);
				TextView tail = (TextView) row.findViewById(R.id.tail12);
				ImageView call = (ImageView) row.findViewById(R.id.callbtn);
				// Every visibility and listener is set again on each bind, because a recycled row
				// may last have shown a child with or without a number.
				head.setVisibility(View.VISIBLE);
				head.setText(child.getText());
				String number = numbers.get(position);
				if (number != null) {
					tail.setVisibility(View.VISIBLE);
					tail.setText(number);
					call.setVisibility(View.VISIBLE);
					// A new listener bound to this child's id replaces whatever the recycled row
					// carried before.
					call.setOnClickListener(new CallUserListener(child.getId(), Contacts.this));
				} else {
					tail.setVisibility(View.GONE);
					call.setVisibility(View.GONE);
					// Clears the listener left from the row's earlier use, so the row holds none
					// for another child.
					call.setOnClickListener(null);
				}
				return row;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
				// Positions match children because the adapter was built on the same list.
				MenuModel child = children.get(position);
				Intent i = new Intent(Contacts.this, SpecialProfile.class);
				// SpecialProfile gets the child's id under "id" and its text as the title.
				i.putExtra("id", child.getId());
				i.putExtra("title", child.getText());
				startActivity(i);
			}
		});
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
	 * Reads the stored "dashboard" name, maps it through DashBoard_Select and starts that activity
	 * with no flags.
	 */
	private void DashBoardItems() {
		MySQLiteHelper db = new MySQLiteHelper(Contacts.this);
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
