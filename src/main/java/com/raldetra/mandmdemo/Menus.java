/*
 * Shows the child menu items of the menu id given in the intent (a String from the menu targets
 * and search, an int elsewhere) as a list. A click hands the child's target, id and text to
 * Dashboard_CommonThings.Menu_Content_Handling. The options menu goes through Handle_Clicks, with
 * search wired up when the menu is built; Up returns to the stored dashboard.
 */
package com.raldetra.mandmdemo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class Menus extends AppCompatActivity {
	RelativeLayout menu_layout;
	ListView listView;
	ArrayList<MenuModel> children;
	int id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dashboard_list);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		String title = "Menu";
		if (getIntent().hasExtra("title")) {
			title = getIntent().getStringExtra("title");
		}
		actionBar.setTitle(title);
		actionBar.setBackgroundDrawable(EntityUtils.getActionBarBgImage(this));
		actionBar.setHomeAsUpIndicator(R.drawable.actionbar_icon);
		actionBar.setDisplayShowHomeEnabled(true);

		menu_layout = (RelativeLayout) findViewById(R.id.dashboard_layout);
		ImageView background = (ImageView) findViewById(R.id.background);
		SharedPreferences prefs = getSharedPreferences("background", Context.MODE_PRIVATE);
		// The preference defaults to the literal background, which keeps the packaged bgimage; any
		// other stored value has BlurredAsynctask.SetBg_Image fill the view instead.
		if (prefs.getString("background", "background").equals("background")) {
			background.setBackgroundResource(R.drawable.bgimage);
		} else {
			BlurredAsynctask.SetBg_Image(background, this);
		}

		// The id may arrive as a string or an int, read as Gallery does.
		if (getIntent().hasExtra("id"))
			try {
				// For an int extra, getStringExtra returns null and parseInt(null) throws
				// NumberFormatException, so the catch reads the int; a String that is not a number
				// also lands there and gives 0. Without any id extra, id stays 0.
				id = Integer.parseInt(getIntent().getStringExtra("id"));
			} catch (NumberFormatException e) {
				id = getIntent().getIntExtra("id", 0);
			}

		MySQLiteHelper db = new MySQLiteHelper(this);
		db.open();
		// The children list backs both the adapter and the click handler, which index it by the
		// same position.
		children = db.getButtons(id);
		db.close();
		// An empty list still gets its adapter below, so the screen shows a blank list after the
		// toast.
		if (children.isEmpty()) {
			Toast.makeText(this, "No items found", Toast.LENGTH_SHORT).show();
		}

		listView = (ListView) findViewById(R.id.dashboard_list);
		listView.setAdapter(new ArrayAdapter<MenuModel>(this, R.layout.dashboard_row, children) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = convertView;
				if (row == null) {
					row = LayoutInflater.from(getContext()).inflate(R.layout.dashboard_row, parent, false);
				}
				// Rows are reused through convertView, so the icon is hidden on every bind, not
				// only when a row is first inflated.
				row.findViewById(R.id.row_icon).setVisibility(View.GONE);
				((TextView) row.findViewById(R.id.row_name)).setText(getItem(position).getText());
				return row;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
				MenuModel child = children.get(position);
				// The child's int id is passed as its decimal String, together with its target and
				// text.
				new Dashboard_CommonThings().Menu_Content_Handling(child.getTarget(),
						String.valueOf(child.getId()), Menus.this, child.getText());
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.mainmenu, menu);
		// Search is wired up once per menu, as on the dashboard.
		MenuItem search = menu.findItem(R.id.search_view);
		// findItem gives null when the menu lacks search_view, and the action view may also be
		// null; either case skips wiring search instead of handing null to Handle_Clicks.
		if (search != null && MenuItemCompat.getActionView(search) != null) {
			new Dashboard_CommonThings().Handle_Clicks(search, this, menu_layout, listView);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// Up is consumed here once the dashboard starts, so neither Handle_Clicks nor the
				// superclass sees it.
				DashBoardItems();
				return true;
			// A tap on the search item itself is consumed, so it never reaches Handle_Clicks;
			// search runs through its action view instead.
			case R.id.search_view:
				return true;
		}
		// Any other item goes to Handle_Clicks first; only when it returns false does the
		// superclass get the item.
		if (new Dashboard_CommonThings().Handle_Clicks(item, this, menu_layout, listView)) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Same dashboard return as on the other screens: the stored name picks the activity class,
	 * started without finishing this one.
	 */
	private void DashBoardItems() {
		MySQLiteHelper db = new MySQLiteHelper(Menus.this);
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
