/*
 * Shows one entity's profile. The entity id is read from the intent as either a string or an int,
 * and its property and value rows are loaded from SQLite. Heading or name, image URL and tail
 * properties fill fixed views; every other property becomes a SpecialProfileListModel in a
 * ListView, flagged when its value looks like a phone number. The background comes from the
 * "background" preference, and the menu offers search through Dashboard_CommonThings and up
 * navigation to the stored dashboard.
 */
package com.raldetra.mandmdemo;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class SpecialProfile extends AppCompatActivity {
    TextView name, head, tail;
    SpecialProfileAdapter adapter;
    ArrayList<SpecialProfileListModel> items, searchItems;
    RelativeLayout outer_layout;
    ListView view;
    ImageView img;
    /**
     * 0 means no profile; setViews then shows "Profile empty!!" and finishes.
     */
    int id;
    boolean dashboard;
    LinearLayout specialLinearView;
    MenuItem menuItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = "Special Profile";

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(EntityUtils.getActionBarBgImage(SpecialProfile.this));
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.actionbar_icon);
        // Without a "title" extra the bar keeps the default "Special Profile".
        if (getIntent().hasExtra("title"))
            title = getIntent().getStringExtra("title");
        actionBar.setTitle(title);
        setContentView(R.layout.special_profile);
        outer_layout = (RelativeLayout) findViewById(R.id.outer_special_layout);
        ImageView background = (ImageView) findViewById(R.id.background);
        SharedPreferences myPreferences = getSharedPreferences("background", MODE_PRIVATE);
        String storedImage = myPreferences.getString("background", "background");
        // The fallback "background" means no custom image was ever saved, so the bundled drawable
        // is used; any other value hands off to BlurredAsynctask.
        if (storedImage.equals("background"))
            background.setBackgroundResource(R.drawable.bgimage);
        else {
            BlurredAsynctask.SetBg_Image(background, SpecialProfile.this);
        }

        specialLinearView = (LinearLayout) findViewById(R.id.specialLinearView);
        view = (ListView) findViewById(android.R.id.list);

        // The id may arrive as a string or an int extra. For an int extra getStringExtra yields
        // null, Integer.parseInt(null) throws NumberFormatException, and the catch reads it with
        // getIntExtra, defaulting to 0.
        if (getIntent().hasExtra("id")) {
            try {
                id = Integer.parseInt(getIntent().getStringExtra("id"));
            }catch (NumberFormatException e){
                id = getIntent().getIntExtra("id",0);
            }
        }
        if (getIntent().hasExtra("dashboard"))
            dashboard = getIntent().getBooleanExtra("dashboard", false);

        // getViews must run first, because setViews writes into name and tail.
        getViews();
        setViews(id);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mainmenu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        setIntent(intent);
        // Flips the search action view: if expanding succeeds it collapses, otherwise a successful
        // collapse is followed by an expand.
        if (menuItem != null) {
            // Collapse the action view
            if (MenuItemCompat.expandActionView(menuItem)) {
                MenuItemCompat.collapseActionView(menuItem);
            } else if (MenuItemCompat.collapseActionView(menuItem)) {
                MenuItemCompat.expandActionView(menuItem);
            }
        }

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Take appropriate action for each action item click
        switch (item.getItemId()) {

            case android.R.id.home:
                // app icon in action bar clicked; go to the dashboard.
                DashBoardItems();
                break;
            case R.id.search_view:
                Dashboard_CommonThings.search_implementation(SpecialProfile.this, item, outer_layout, view);
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }


    private void DashBoardItems() {
        String dashboard_name;
        final MySQLiteHelper db = new MySQLiteHelper(SpecialProfile.this);
        db.open();
        dashboard_name = db.getDashboardItems("dashboard");
        db.close();
        DashBoard_Select dashboardSelect = new DashBoard_Select();
        Class dashboardActivity = dashboardSelect.DashBoard_Activity(dashboard_name);
        Intent i = new Intent(getApplicationContext(), dashboardActivity);
        startActivity(i);
    }


    private void setViews(int id) {
        if (id != 0) {
            MySQLiteHelper db = new MySQLiteHelper(this);
            db.open();
            String imageUrl = "";
            Cursor c = db.getEntityContents(id);

            // finish() only schedules closing, so the rest of the method still runs on the empty
            // cursor.
            if (c.getCount() <= 0) {
                Dashboard_CommonThings.no_item_msg(Dashboard_CommonThings.context, "No items found");
                finish();
            }

            ArrayList<String> properties = EntityUtils.getProperties(c);
            ArrayList<String> values = EntityUtils.getValues(c);
            ArrayList<String> tailsValues = EntityUtils.getTailValue(c);

            items = new ArrayList<>();

            // Indexes the three lists with the same i, so they must have equal length and the same
            // row order.
            for (int i = 0; i < properties.size(); i++) {
                String eachProperty = properties.get(i);
                if (eachProperty.equals("heading") || eachProperty.equals("names")) {
                    name.setText(values.get(i));
                } else if (eachProperty.equals("image") || eachProperty.equals("images")) {
                    imageUrl = values.get(i);
                } else if (eachProperty.equals("tail")) {
                    tail.setText(values.get(i));
                } else {
                    // The flag is true when the value, once spaces and hyphens are removed, parses
                    // as a long; for example, "98-765 43210" becomes "9876543210", which parses,
                    // so it counts as a phone.
                    SpecialProfileListModel item = new SpecialProfileListModel(tailsValues.get(i),
                            values.get(i), values.get(i)!=null && isPhoneValid(values.get(i)));
                    // tail is also overwritten by each list property, so after the loop it shows
                    // the last such value unless a later "tail" row replaces it.
                    tail.setText(values.get(i));
                    // The adapter is created once, on the first list property, and takes imageUrl
                    // as it stands at that moment, so an image row that comes later never reaches
                    // it.
                    if (adapter == null) {
                        adapter = new SpecialProfileAdapter(this, items, imageUrl);
                        view.setAdapter(adapter);
                    }
                    items.add(item);
                }

            }
            c.close();
            db.close();
        } else {
            Toast.makeText(getBaseContext(), "Profile empty!!", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    private void getViews() {
        name = (TextView) findViewById(R.id.name);
        head = (TextView) findViewById(R.id.head);
        img = (ImageView) findViewById(R.id.profilePic);
        tail = (TextView) findViewById(R.id.tail);
    }

    /**
     * Trims and parses as a long; an empty string, other characters, or more digits than a long
     * can hold all return false.
     */
    boolean isNumber(String n) {
        try {
            Long.parseLong(n.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Only spaces and hyphens are stripped; brackets or dots make the value fail, while a single
     * leading "+" or "-" is still accepted by parseLong.
     */
    public boolean isPhoneValid(String phoneNumber) {
        return isNumber(phoneNumber.replaceAll(" ", "").replaceAll("-",""));
    }
}
