/*
 * Robolectric tests of the dashboard and the screens it leads to. They cover list order, text
 * colour and title, the back key going home, each Our Services child opening its screen or an
 * outside view intent, the options menu, search suggestions, the loader query, the error screen,
 * and one text conversion. Helpers load the content, click list rows by position and finish
 * screens, so a test can walk back to where it started.
 */
package com.raldetra.mandmdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.support.v7.view.menu.ActionMenuItemView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
	Phone phone = new Phone();

	@After
	public void stop() {
		phone.stopServer();
	}

	/**
	 * Row 1 of the loaded dashboard is Our Services, and clicking it must open Menus with that
	 * item's children.
	 */
	private Menus services() throws Exception {
		DashBoard_List dashboard = phone.loaded();
		click((ListView) dashboard.findViewById(R.id.dashboard_list), 1);
		return phone.await(Menus.class);
	}

	private void click(ListView list, int position) {
		// Passes the visible child at that position, so the row must be on screen. The step lets
		// the screen the click starts come up.
		list.performItemClick(list.getChildAt(position), position, position);
		phone.step();
	}

	/**
	 * Finishes the screen, steps, and returns whatever is now on top, so a caller can check it is
	 * back where it was.
	 */
	private Activity back(Activity screen) {
		screen.finish();
		phone.step();
		return phone.top();
	}

	@Test
	public void dashboardShowsItemsInOrderWithColoursAndBackGoesHome() throws Exception {
		DashBoard_List dashboard = phone.loaded();
		ListView list = (ListView) dashboard.findViewById(R.id.dashboard_list);
		TextView first = (TextView) list.getChildAt(0).findViewById(R.id.row_name);
		assertEquals("Our Website", first.getText().toString());
		assertEquals(Color.parseColor("#FFFF00"), first.getCurrentTextColor());
		assertEquals("M and M Demo", dashboard.getSupportActionBar().getTitle());

		// Back on the dashboard leaves the app, and the last outside intent must carry
		// CATEGORY_HOME.
		dashboard.onBackPressed();
		phone.step();
		Intent home = phone.outside.get(phone.outside.size() - 1);
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void menusShowTheChildrenAndOpenEachTargetsScreen() throws Exception {
		Menus menus = services();
		ListView list = (ListView) menus.findViewById(R.id.dashboard_list);
		assertEquals(14, list.getAdapter().getCount());
		assertEquals("Photo Album", ((MenuModel) list.getAdapter().getItem(0)).getText());

		// Each child is paired with either the screen class it must open or the address its
		// ACTION_VIEW intent must carry, in adapter order.
		Object[][] expected = { { "Photo Album", Menus.class }, { "Partner Link", "https://www.example.org/partners" },
				{ "Departments", Menus.class }, { "About the Team", GeneralProfile.class }, { "Contacts", Contacts.class },
				{ "Monthly Magazine", Magazine.class }, { "Opening Hours", WebActivity.class },
				{ "Online Shop", WebActivity.class }, { "Support Page", WebActivity.class },
				{ "Message Board", Messages.class }, { "Event Gallery", Gallery.class },
				{ "Head Office", SpecialProfile.class }, { "Enquiry Form", FormPage.class },
				{ "Product Brochure", "https://www.example.org/files/brochure.pdf" } };
		for (int i = 0; i < expected.length; i++) {
			assertEquals(expected[i][0], ((MenuModel) list.getAdapter().getItem(i)).getText());
			// setSelection brings row i into view before the click, and the click passes a null
			// view so that only the position is used.
			list.setSelection(i);
			phone.step();
			list.performItemClick(null, i, i);
			phone.step();
			if (expected[i][1] instanceof String) {
				Intent view = phone.outside.get(phone.outside.size() - 1);
				assertEquals(Intent.ACTION_VIEW, view.getAction());
				assertEquals(expected[i][1], view.getDataString());
			} else {
				Activity screen = phone.top();
				assertEquals(expected[i][1], screen.getClass());
				// Each screen gets the row text as its title, and finishing it must return to the
				// same Menus instance.
				assertEquals(expected[i][0], screen.getIntent().getStringExtra("title"));
				assertEquals(menus, back(screen));
			}
		}

		// Home in the action bar leads back to the dashboard.
		shadowOf(menus).clickMenuItem(android.R.id.home);
		phone.await(DashBoard_List.class);
	}

	@Test
	public void optionsMenuOpensEachItem() throws Exception {
		DashBoard_List dashboard = phone.loaded();
		shadowOf(dashboard).clickMenuItem(R.id.action_about);
		phone.step();
		assertTrue(Phone.texts(phone.await(About_Click.class)).contains("Raldetra Demo Company"));
		back(phone.top());

		shadowOf(dashboard).clickMenuItem(R.id.action_disclaimer);
		phone.step();
		Disclaimer_Click disclaimer = phone.await(Disclaimer_Click.class);
		assertEquals("https://www.example.org/disclaimer", shadowOf(Phone.find(disclaimer, android.webkit.WebView.class)).getLastLoadedUrl());
		back(disclaimer);

		shadowOf(dashboard).clickMenuItem(R.id.share);
		phone.step();
		Intent share = phone.outside.get(phone.outside.size() - 1);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// The share text must end with the details query for this package with hl=en.
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.raldetra.mandmdemo&hl=en"));

		shadowOf(dashboard).clickMenuItem(R.id.chat);
		// Chat only shows a toast, so it is checked without a step.
		assertEquals("Coming Soon...", ShadowToast.getTextOfLatestToast());

		shadowOf(dashboard).clickMenuItem(R.id.action_settings);
		phone.step();
		back(phone.await(Settings_click.class));

		shadowOf(dashboard).clickMenuItem(R.id.displayerror);
		phone.step();
		phone.await(Article.class);
	}

	@Test
	public void searchSwapsTheListForMatchesAndOpensThem() throws Exception {
		DashBoard_List dashboard = phone.loaded();
		// The search item is found among the action bar item views and clicked so the SearchView
		// expands.
		for (ActionMenuItemView item : Phone.all(dashboard, ActionMenuItemView.class))
			if (item.getItemData().getItemId() == R.id.search_view)
				item.performClick();
		phone.step();
		SearchView search = Phone.find(dashboard, SearchView.class);
		ListView results = (ListView) dashboard.findViewById(R.id.suggestion_list);
		// Typing "gall" must swap the dashboard list for the suggestion list. Each match is read
		// as text/parent_name, and a top-level item gives a null parent.
		search.setQuery("gall", false);
		phone.step();
		assertEquals(View.VISIBLE, results.getVisibility());
		assertEquals(View.GONE, dashboard.findViewById(R.id.dashboard_list).getVisibility());
		List<String> found = new ArrayList<>();
		for (int i = 0; i < results.getAdapter().getCount(); i++) {
			Cursor row = (Cursor) results.getAdapter().getItem(i);
			found.add(row.getString(row.getColumnIndex("text")) + "/" + row.getString(row.getColumnIndex("parent_name")));
		}
		assertEquals(Arrays.asList("Photo Gallery/null", "Event Gallery/Our Services"), found);
		// Result 1 is Event Gallery, which must open Gallery with id 18.
		results.performItemClick(null, 1, 1);
		phone.step();
		assertEquals(18, phone.await(Gallery.class).getIntent().getIntExtra("id", 0));
		back(phone.top());

		search.setQuery("anna", false);
		phone.step();
		assertEquals(3, results.getAdapter().getCount()); // the contact, its heading and its email
		// Among the anna results, row 1 must open the contact's profile with id 34.
		results.performItemClick(null, 1, 1);
		phone.step();
		assertEquals(34, phone.await(SpecialProfile.class).getIntent().getIntExtra("id", 0));
		back(phone.top());

		search.setQuery("contacts", false);
		phone.step();
		results.performItemClick(null, 0, 0);
		phone.step();
		// The Contacts match is checked through the last recorded start intent: it targets
		// SpecialProfile with id 17, not the Contacts screen.
		Intent contacts = phone.opened.get(phone.opened.size() - 1);
		assertEquals(SpecialProfile.class.getName(), contacts.getComponent().getClassName());
		assertEquals(17, contacts.getIntExtra("id", 0));
		phone.step();

		// A single letter must hide the suggestions and show the dashboard list again.
		search.setQuery("a", false);
		phone.step();
		assertEquals(View.GONE, results.getVisibility());
		assertEquals(View.VISIBLE, dashboard.findViewById(R.id.dashboard_list).getVisibility());
	}

	@Test
	public void malayalamDoubledConjunctsKeepTheirVowelSigns() {
		// The expected value is compared as an exact string with the output of ConvertUnicode.
		assertEquals("shsÅgp¯v DtÅ CtÃ AtÃm IÃymWw ¢mtÊ t¹äv",
				Dashboard_CommonThings.ConvertUnicode("വെള്ളെഴുത്ത് ഉള്ളേ ഇല്ലേ അല്ലോ കല്ല്യാണം ക്ലാസ്സേ പ്ലേറ്റ്"));
	}

	@Test
	public void contentProviderAnswersMenusMatchingItsArgument() throws Exception {
		phone.loaded();
		Bundle data = new Bundle();
		data.putString("query", "Winter");
		// Calls the loader directly with a query bundle. Only Winter Market matches, and its
		// parent is Photo Album.
		CursorLoader loader = (CursorLoader) new Dashboard_CommonThings().onCreateLoader(1, data);
		Cursor c = loader.loadInBackground();
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals("Winter Market", c.getString(c.getColumnIndex("text")));
		assertEquals("Photo Album", c.getString(c.getColumnIndex("parent_name")));
		c.close();
	}

	@Test
	public void errorScreenOpensAndHomeGoesToTheDashboard() {
		// Started without loaded content: the action bar must be showing, and home must open the
		// dashboard.
		Display_errors errors = (Display_errors) phone.start(new Intent(phone.app, Display_errors.class));
		assertTrue(errors.getSupportActionBar().isShowing());
		shadowOf(errors).clickMenuItem(android.R.id.home);
		phone.await(DashBoard_List.class);
	}
}
