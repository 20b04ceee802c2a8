/*
 * Settings screen with a mute toggle saved through AppUtils as "mute" or "unmute", and a
 * notification-sound spinner filled from RingtoneManager but hidden at creation. An App Indexing
 * client is connected in onStart and released in onStop. The action bar's up button opens
 * whichever dashboard activity SQLite names, resolved through DashBoard_Select.
 */
package com.raldetra.mandmdemo;

import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.Toast;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.zcw.togglebutton.ToggleButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Settings_click extends AppCompatActivity {
    Spinner notification;
    Switch toggle;
    /**
     * Receives the URI list that getNotifications returns, while the spinner shows the titles in
     * sounds.
     */
    List<String> notificationSounds = new ArrayList<>();
    /**
     * Maps each title to its URI; a duplicate title keeps only the last URI seen.
     */
    Map<String, String> list = new HashMap<String, String>();
    /**
     * Titles and URIs in these two lists stay aligned by index, because getNotifications appends
     * to both in the same step.
     */
    List<String> sounds = new ArrayList<>();
    List<String> sound_uri = new ArrayList<>();
    AppUtils utils;
    ToggleButton toggleBtn;

    public static String muteFlag;
    /**
     * Set from the spinner text, so it holds a sound title, not a URI.
     */
    String chosenRingtone;
    /**
     * Client for the App Indexing API.
     */
    private GoogleApiClient client;
    ImageView background_image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.settings_click);

        ActionBar bar = getSupportActionBar();
        bar.setDisplayShowTitleEnabled(true);
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setHomeAsUpIndicator(R.drawable.actionbar_icon);
        bar.setTitle("Settings");

        notification = (Spinner) findViewById(R.id.notification);
        notification.setVisibility(View.GONE);
        toggleBtn = (ToggleButton) findViewById(R.id.mute_toggle);
        utils = new AppUtils(Settings_click.this);
        // Any stored value other than "mute" shows the toggle as off.
        if(utils.getMute().equals("mute")) {
            toggleBtn.setToggleOn(true);
            toggleBtn.setToggleOff(false);
        }

        else {
            toggleBtn.setToggleOn(false);
            toggleBtn.setToggleOff(true);
        }
        // Each change is saved immediately, so there is no separate save step when leaving the
        // screen.
        toggleBtn.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                if(on){
                    utils.setMute("mute");

                }
                else {
                    utils.setMute("unmute");
                }
            }
        });


		/**********get the default notification list*************/
        notificationSounds = getNotifications();




    /*****************spinner for notification*******************/

        // Creating adapter for spinner

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, sounds);

        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        notification.setAdapter(dataAdapter);
        // The adapter is backed by sounds, so the selected item is a title; the toast echoes it
        // before it is stored.
        notification.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent,
                                       View view, int pos, long l) {
                Toast.makeText(parent.getContext(),
                        "OnItemSelectedListener : " + parent.getItemAtPosition(pos).toString(),
                        Toast.LENGTH_SHORT).show();
                chosenRingtone = parent.getItemAtPosition(pos).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // App Indexing API client
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }


    /**
     * Walks the notification cursor from the first row, appending each title and URI to the shared
     * fields; an empty cursor adds nothing. Repeated calls append again, so entries would
     * duplicate. It returns the URI list, while titles are left in sounds.
     */
    public List<String> getNotifications() {
        RingtoneManager manager = new RingtoneManager(this);
        manager.setType(RingtoneManager.TYPE_NOTIFICATION);
        Cursor cursor = manager.getCursor();
        cursor.moveToFirst();
        for (int i = 0; i < cursor.getCount(); i++) {
            String notificationTitle = cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX);
            String notificationUri = cursor.getString(RingtoneManager.URI_COLUMN_INDEX);
            list.put(notificationTitle, notificationUri);
            sounds.add(notificationTitle);
            sound_uri.add(notificationUri);
            cursor.moveToNext();
        }
        return sound_uri;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Take appropriate action for each action item click
        switch (item.getItemId()) {
            case android.R.id.home:
                // app icon in action bar clicked; go to the dashboard.
                DashBoardItems();
                break;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the stored value under "dashboard", maps it to an activity class and starts it; this
     * screen is not finished, so it stays on the back stack.
     */
    private void DashBoardItems() {
        String dashboard_name;
        final MySQLiteHelper db = new MySQLiteHelper(this);
        db.open();
        dashboard_name = db.getDashboardItems("dashboard");
        db.close();
        DashBoard_Select dashboardSelect = new DashBoard_Select();
        Class dashboardActivity = dashboardSelect.DashBoard_Activity(dashboard_name);
        Intent i = new Intent(getApplicationContext(), dashboardActivity);
        startActivity(i);
        db.close();
    }

    /**
     * Builds the App Indexing view action for this page.
     */
    public Action getIndexApiAction() {
        // Describes this page as a completed view action, which onStart and onStop report to App
        // Indexing.
        Thing object = new Thing.Builder()
                .setName("Settings_click Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }

    /**
     * The client is connected before start is reported, since the report goes through that client.
     */
    @Override
    public void onStart() {
        super.onStart();

        client.connect();
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }

    /**
     * end is reported before disconnect so the call still has a connected client.
     */
    @Override
    public void onStop() {
        super.onStop();

        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
    }
}
