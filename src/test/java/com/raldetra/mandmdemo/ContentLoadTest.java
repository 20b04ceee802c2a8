/*
 * Robolectric tests of the startup load. A first launch registers, stores the server's content and
 * shows the dashboard, and a later launch builds the dashboard from stored rows. A stored update
 * time in another format, a down server, a non-JSON answer and a server remark each end in a
 * loaded screen or a visible error. Every test drives a Phone helper. The After hook stops its
 * server and puts back the static app id that one test changes.
 */
package com.raldetra.mandmdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContentLoadTest {
	Phone phone = new Phone();

	@After
	public void stop() {
		phone.stopServer();
		// remarkFromTheServerIsShown sets the static app_id to 999. Resetting it here keeps that
		// value from leaking into later tests.
		AppController.app_id = "1";
	}

	/**
	 * Reads names from the adapter's items rather than from child views, so rows that are off
	 * screen are counted too.
	 */
	static List<String> dashboardNames(DashBoard_List dashboard) {
		ListView list = (ListView) dashboard.findViewById(R.id.dashboard_list);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			names.add(((DashboardModel) list.getAdapter().getItem(i)).getText());
		return names;
	}

	/**
	 * Shared path for a failed start: with a 20000 limit, it waits for the error text on the top
	 * screen and then checks that Flash shows its retry button.
	 */
	private Flash failedStart() {
		phone.registered();
		phone.launch();
		phone.until(() -> Phone.texts(phone.top()).contains("Error Occured while loading data."), 20000);
		Flash flash = (Flash) phone.top();
		assertEquals(View.VISIBLE, flash.findViewById(R.id.retry).getVisibility());
		return flash;
	}

	@Test
	public void firstStartRegistersLoadsAndShowsTheDashboard() throws Exception {
		DashBoard_List dashboard = phone.loaded();
		SharedPreferences indigo = phone.app.getSharedPreferences("indigo", 0);
		assertTrue(indigo.getString("gcmkey", "").startsWith("local-"));
		assertEquals("1700000000", indigo.getString("updatetime", ""));
		assertEquals(Arrays.asList("Our Website", "Our Services", "Latest News", "Photo Gallery", "Message Wall"),
				dashboardNames(dashboard));
		assertEquals("Our Services", Phone.texts(dashboard.findViewById(R.id.dashboard_list)).get(1));

		MySQLiteHelper db = new MySQLiteHelper(phone.app).open();
		assertEquals("list", db.getDashboardItems("dashboard"));
		assertEquals(14, db.getButtons(1).size());
		Cursor gallery = db.getGallery(2);
		assertEquals(3, gallery.getCount());
		gallery.close();
		Cursor form = db.getFormData(14);
		assertEquals(4, form.getCount());
		form.close();
		assertEquals("98765 11111", EntityUtils.getValues(db.getEntityContents(34)).get(2));
		db.close();

		String background = phone.app.getSharedPreferences("background", 0).getString("background", "");
		assertTrue(background.endsWith("/images/background.png"));
		phone.until(() -> new File(phone.app.getFilesDir(), "blurred_background.png").exists(), 10000);
	}

	@Test
	public void laterStartWithNothingNewShowsWhatIsStored() throws Exception {
		phone.loaded();
		phone.rest(1000, 10000);
		Object before = phone.top();
		MySQLiteHelper db = new MySQLiteHelper(phone.app).open();
		// Deleting one stored row shows whether the next dashboard is built from storage (four
		// names) or refilled by a new download (five).
		db.db.delete("Dashboard", "name=?", new String[] { "Message Wall" });
		db.close();

		phone.launch();
		// Comparing against before makes sure this is a new dashboard instance, not the one left
		// from the first load.
		phone.until(() -> phone.top() instanceof DashBoard_List && phone.top() != before, 20000);
		List<String> names = dashboardNames((DashBoard_List) phone.top());
		assertEquals(4, names.size());
		assertFalse(names.contains("Message Wall"));
	}

	@Test
	public void storedUpdateTimeWithSpaceAndColonsStillLoads() throws Exception {
		SharedPreferences indigo = phone.app.getSharedPreferences("indigo", 0);
		// A date-time string is stored where the server's seconds value normally sits. The load
		// must still succeed and replace it with 1700000000.
		indigo.edit().putString("updatetime", "2023-11-14 22:13:20").commit();
		phone.loaded();
		assertEquals("1700000000", indigo.getString("updatetime", ""));
	}

	@Test
	public void serverDownShowsTheErrorAndRetryStartsAgain() throws Exception {
		// Starting and then stopping the server leaves nothing to answer the app's request.
		phone.startServer();
		phone.stopServer();
		Flash flash = failedStart();
		flash.findViewById(R.id.retry).performClick();
		phone.step();
		// Retry must close this Flash and put a new Flash instance on top.
		assertTrue(flash.isFinishing() || flash.isDestroyed());
		assertTrue(phone.top() instanceof Flash);
		assertNotEquals(flash, phone.top());
	}

	@Test
	public void answerThatIsNotJsonShowsTheError() throws Exception {
		phone.startServer();
		phone.admin("/admin/garbage?on=1");
		failedStart();
	}

	@Test
	public void remarkFromTheServerIsShown() throws Exception {
		phone.startServer();
		// With an app id the server does not know, its remark text must appear on the top screen.
		AppController.app_id = "999";
		phone.registered();
		phone.launch();
		phone.until(() -> Phone.texts(phone.top()).contains("Unknown application"), 20000);
	}
}
