/*
 * Tests how the app handles GCM push: storing and removing the registration key, building
 * notifications from incoming payloads, where a tap on one leads, deleted-message and error
 * reports, the mute setting, and the settings screen's sound list and indexing client. Pushes go
 * in through GCMRegistrar.deliverMessage. push() waits for the notification and then cancels all,
 * so each call reads only the notification it caused. A tap opens the saved content intent through
 * Phone, which then runs until the screen rests. Tests that route to server content call
 * phone.loaded() first.
 */
package com.raldetra.mandmdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Spinner;

import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.common.api.GoogleApiClient;
import com.zcw.togglebutton.ToggleButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	Phone phone = new Phone();

	/**
	 * Safe to run when no server was started, since stopServer ignores a null process.
	 */
	@After
	public void stop() {
		phone.stopServer();
	}

	private List<Notification> notifications() {
		// Every notification posted and not yet cancelled.
		return shadowOf((NotificationManager) phone.app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	private Notification push(String message, String type, String menu, String title) {
		// These are the payload keys the app reads; tests pass empty strings where a push has no
		// type, menu or title.
		Bundle extras = new Bundle();
		extras.putString("message", message);
		extras.putString("update_type", type);
		extras.putString("menu_id", menu);
		extras.putString("title", title);
		GCMRegistrar.deliverMessage(phone.app, extras);
		// Waits up to 5 s of wall time; each step also runs the services the app started.
		phone.until(() -> !notifications().isEmpty(), 5000);
		Notification n = notifications().get(0);
		((NotificationManager) phone.app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		return n;
	}

	/** Taps the notification: the phone opens its intent, and the app runs until it rests. */
	private void tap(Notification n) {
		// The saved intent is the one the PendingIntent would send; Phone.start puts it on top of
		// the current stack.
		phone.start(shadowOf(n.contentIntent).getSavedIntent());
		// Runs until the screen has not changed for 1.5 s, at most 20 s, so any chain of
		// activities the tap starts has settled.
		phone.rest(1500, 20000);
	}

	@Test
	public void registrationStoresTheKeyAndUnregistrationRemovesIt() throws Exception {
		phone.loaded();
		SharedPreferences indigo = phone.app.getSharedPreferences("indigo", 0);
		// The key is kept both in the "indigo" preferences and in the static
		// AppController.gcm_key, and both must equal the registrar's id.
		assertEquals(GCMRegistrar.getRegistrationId(phone.app), indigo.getString("gcmkey", null));
		assertEquals(indigo.getString("gcmkey", null), AppController.gcm_key);

		GCMRegistrar.unregister(phone.app);
		// Removal happens as the registrar's unregistration runs, so the test polls for it.
		phone.until(() -> !indigo.contains("gcmkey"), 5000);
		assertEquals(null, AppController.gcm_key);
	}

	@Test
	public void registrationWhileNoTaskRunsStoresTheKey() {
		// No activity has started, so onRegistered is called directly on a created service, with
		// the app context.
		GCMIntentService service = Robolectric.buildService(GCMIntentService.class).create().get();
		service.onRegistered(phone.app, "local-1");
		assertEquals("local-1", phone.app.getSharedPreferences("indigo", 0).getString("gcmkey", null));
	}

	@Test
	public void pushedMessageNotifiesAndItsTapOpensTheUpdatedScreen() throws Exception {
		phone.loaded();
		phone.admin("/admin/touch");
		Notification n = push("New offers inside", "message", "", "Offers");
		// The notification title is the app's name, not the push's "Offers"; the push text becomes
		// the content text.
		assertEquals("M and M Demo", shadowOf(n).getContentTitle());
		assertEquals("New offers inside", shadowOf(n).getContentText());
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		// A tap goes through Flash first, carrying update_type; type "message" ends on Messages.
		assertEquals(Flash.class.getName(), open.getComponent().getClassName());
		assertEquals("message", open.getStringExtra("update_type"));
		tap(n);
		assertTrue(phone.top() instanceof Messages);

		// Each row gives a menu id, its title, and the activity class a tap should end on.
		String[][] menus = { { "21", "Opening Hours", WebActivity.class.getName() }, { "10", "Departments", Menus.class.getName() },
				{ "18", "Event Gallery", Gallery.class.getName() } };
		for (String[] menu : menus) {
			phone.admin("/admin/touch");
			tap(push("See " + menu[1], "menu", menu[0], menu[1]));
			// The opened screen also carries the push title as its "title" extra.
			assertEquals(menu[2], phone.top().getClass().getName());
			assertEquals(menu[1], phone.top().getIntent().getStringExtra("title"));
		}
	}

	@Test
	public void pushForAMenuFlashCannotOpenEndsOnTheDashboard() throws Exception {
		Object before = phone.loaded();
		MySQLiteHelper db = new MySQLiteHelper(phone.app).open();
		ContentValues grid = new ContentValues();
		grid.put("value", "grid");
		// A null where clause updates every row, setting the dashboard style to "grid" through the
		// helper's database field.
		db.db.update("SettingsDashBoard", grid, null, null);
		phone.admin("/admin/touch");
		// The tap on menu 14 is expected to end on a new dashboard, not the one loaded() returned,
		// and the reload stores "list" again.
		tap(push("New form", "menu", "14", "Enquiry Form"));
		assertTrue(phone.top() instanceof DashBoard_List);
		assertNotEquals(before, phone.top());
		assertEquals("list", db.getDashboardItems("dashboard"));
		db.close();
	}

	@Test
	public void deletedMessagesNotifyAndAnErrorShowsOnFlash() throws Exception {
		Bundle deleted = new Bundle();
		// A deleted-messages report carries a count instead of a message, and the count appears in
		// the text: 3 gives "gcm_deleted 3 message(s)".
		deleted.putString("message_type", "deleted_messages");
		deleted.putString("total_deleted", "3");
		GCMRegistrar.deliverMessage(phone.app, deleted);
		phone.until(() -> !notifications().isEmpty(), 5000);
		assertEquals("gcm_deleted 3 message(s)", shadowOf(notifications().get(0)).getContentText());

		phone.registered();
		// Starting and then stopping the server leaves mandm.server pointing at a port nothing
		// answers, so loading fails after launch.
		phone.startServer();
		phone.stopServer();
		phone.launch();
		phone.until(() -> Phone.texts(phone.top()).contains("Error Occured while loading data."), 20000);
		// A registration error is shown on whatever screen is on top at that moment.
		GCMRegistrar.deliverError(phone.app, "ACCOUNT_MISSING");
		phone.until(() -> Phone.texts(phone.top()).contains("Something went wrong!"), 5000);
	}

	@Test
	public void muteToggleIsStoredAndChangesTheNotification() {
		// The "mute" value stored before Settings opens shows as a toggle that is on.
		new AppUtils(phone.app).setMute("mute");
		Settings_click settings = (Settings_click) phone.start(new Intent(phone.app, Settings_click.class));
		ToggleButton toggle = (ToggleButton) settings.findViewById(R.id.mute_toggle);
		assertTrue(toggle.isToggleOn());
		Notification muted = push("Quiet", "", "", "");
		// Muted means lights are flagged and vibration stays in the defaults, but sound is dropped
		// and the notification is not ongoing.
		assertTrue((muted.flags & Notification.FLAG_SHOW_LIGHTS) != 0);
		assertEquals(0, muted.defaults & Notification.DEFAULT_SOUND);
		assertNotEquals(0, muted.defaults & Notification.DEFAULT_VIBRATE);
		assertEquals(0, muted.flags & Notification.FLAG_ONGOING_EVENT);

		// One click turns the toggle off and stores "unmute"; the next push gets both sound and
		// vibration.
		toggle.performClick();
		assertFalse(toggle.isToggleOn());
		assertEquals("unmute", new AppUtils(phone.app).getMute());
		Notification loud = push("Loud", "", "", "");
		assertNotEquals(0, loud.defaults & Notification.DEFAULT_SOUND);
		assertNotEquals(0, loud.defaults & Notification.DEFAULT_VIBRATE);
	}

	/** The phone's notification sounds, as its media store lists them. */
	public static class Sounds extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(projection);
			// Only URIs containing "internal" get rows; any other URI returns an empty cursor.
			if (uri.toString().contains("internal"))
				for (String title : new String[] { "Chime", "Bell" }) {
					Object[] row = new Object[projection.length];
					for (int i = 0; i < projection.length; i++)
						row[i] = projection[i].equals("_id") ? title.length() : projection[i].startsWith("\"") ? uri.toString() : title;
					c.addRow(row);
				}
			return c;
		}

		/**
		 * The provider keeps no data; the remaining operations do nothing.
		 */
		public boolean onCreate() { return true; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Test
	public void settingsFillsItsSoundListReportsToAppIndexingAndGoesHome() {
		// Registers Sounds under the "media" authority, so queries on media store URIs reach it.
		Robolectric.setupContentProvider(Sounds.class, "media");
		Settings_click settings = (Settings_click) phone.start(new Intent(phone.app, Settings_click.class));
		Spinner sounds = (Spinner) settings.findViewById(R.id.notification);
		// The spinner stays hidden yet is filled: both titles appear in settings.sounds and in the
		// spinner's adapter.
		assertEquals(View.GONE, sounds.getVisibility());
		assertEquals(Arrays.asList("Chime", "Bell"), settings.sounds);
		assertEquals(2, sounds.getAdapter().getCount());
		// The client is a private field read by reflection; opening the screen connects it, and
		// its first report starts with "start ".
		GoogleApiClient client = ReflectionHelpers.getField(settings, "client");
		assertTrue(client.isConnected());
		assertTrue(client.getReports().get(0).startsWith("start "));

		// Home goes back to the dashboard, after which the last report starts with "end " and the
		// client is disconnected.
		shadowOf(settings).clickMenuItem(android.R.id.home);
		phone.await(DashBoard_List.class);
		assertTrue(client.getReports().get(client.getReports().size() - 1).startsWith("end "));
		assertFalse(client.isConnected());
	}
}
