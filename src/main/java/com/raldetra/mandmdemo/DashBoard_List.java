/*
 * The app's home: the Dashboard table's items in sort order, each row with its icon, its name in
 * its text colour and its button background. A click hands the item's target to
 * Dashboard_CommonThings.Menu_Content_Handling. The options menu goes through Handle_Clicks; the
 * search item is wired up when the menu is built, so typing in its SearchView filters at once.
 * Back sends the user to the home screen.
 */
package com.raldetra.mandmdemo;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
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

import java.util.ArrayList;

public class DashBoard_List extends AppCompatActivity {
	RelativeLayout dashboard_layout;
	ListView listView;
	ArrayList<DashboardModel> items = new ArrayList<DashboardModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dashboard_list);
		Dashboard_CommonThings.setActionBar(this, getSupportActionBar(), getString(R.string.app_name));
		getSupportActionBar().setBackgroundDrawable(EntityUtils.getActionBarBgImage(this));

		dashboard_layout = (RelativeLayout) findViewById(R.id.dashboard_layout);
		ImageView background = (ImageView) findViewById(R.id.background);
		SharedPreferences prefs = getSharedPreferences("background", Context.MODE_PRIVATE);
		if (prefs.getString("background", "background").equals("background")) {
			background.setBackgroundResource(R.drawable.bgimage);
		} else {
			BlurredAsynctask.SetBg_Image(background, this);
		}

		MySQLiteHelper db = new MySQLiteHelper(this);
		db.open();
		Cursor c = db.getDashboard();
		while (c.moveToNext()) {
			DashboardModel item = new DashboardModel();
			item.setId(c.getInt(c.getColumnIndex("_id")));
			item.setIcon(c.getString(c.getColumnIndex("icon")));
			item.setText(c.getString(c.getColumnIndex("name")));
			item.setTarget(c.getString(c.getColumnIndex("target")));
			item.setButton_bg_image(c.getString(c.getColumnIndex("button_bg_image")));
			item.setText_color(c.getString(c.getColumnIndex("text_color")));
			items.add(item);
		}
		c.close();
		db.close();

		listView = (ListView) findViewById(R.id.dashboard_list);
		listView.setAdapter(new DashboardAdapter(this, items));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				DashboardModel item = items.get(position);
				new Dashboard_CommonThings().Menu_Content_Handling(item.getTarget(),
						String.valueOf(item.getId()), DashBoard_List.this, item.getText());
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.mainmenu, menu);
		// search_implementation puts its listener on the item's SearchView, so it runs here, once
		// per menu, rather than waiting for the item to be selected.
		MenuItem search = menu.findItem(R.id.search_view);
		if (search != null && MenuItemCompat.getActionView(search) != null) {
			new Dashboard_CommonThings().Handle_Clicks(search, this, dashboard_layout, listView);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// This is the dashboard already.
				return true;
			case R.id.search_view:
				// Already set up in onCreateOptionsMenu.
				return true;
		}
		if (new Dashboard_CommonThings().Handle_Clicks(item, this, dashboard_layout, listView)) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		new Dashboard_CommonThings().backpressed_Actions(this);
	}

	/**
	 * One row per dashboard item: icon, name in the item's text colour, and the button background
	 * image behind them.
	 */
	static class DashboardAdapter extends ArrayAdapter<DashboardModel> {

		DashboardAdapter(Context context, ArrayList<DashboardModel> items) {
			super(context, R.layout.dashboard_row, items);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			if (row == null) {
				row = LayoutInflater.from(getContext()).inflate(R.layout.dashboard_row, parent, false);
			}
			DashboardModel item = getItem(position);
			ImageView icon = (ImageView) row.findViewById(R.id.row_icon);
			ImageView bg = (ImageView) row.findViewById(R.id.row_bg);
			TextView name = (TextView) row.findViewById(R.id.row_name);

			name.setText(item.getText());
			name.setTextColor(Color.parseColor(item.getText_color()));
			EntityUtils.lazyImageLoad(icon, item.getIcon());
			EntityUtils.lazyImageLoad(bg, item.getButton_bg_image());
			return row;
		}
	}
}
