/*
 * Checks the local store's rules and one screen's phone check on Robolectric, with a helper opened
 * on the test application. JUnit makes a new instance for each test, so each test works through
 * its own helper from the field. Some tests reopen a second helper after close or clear to see
 * what reached the database. Menu rows all share parent id 1, so getButtons(1) counts them.
 */
package com.raldetra.mandmdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** The store's and the screens' rules that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	MySQLiteHelper db = new MySQLiteHelper(RuntimeEnvironment.getApplication()).open();

	/**
	 * A null text is how a test makes a row that should fail.
	 */
	private static MenuModel menu(int id, String text) {
		MenuModel m = new MenuModel(text);
		m.setId(id);
		m.setParent_id(1);
		m.setTarget(AppController.app_string + "menu");
		return m;
	}

	@Test
	public void registrationIsOneRowAndEmptyValuesKeepWhatIsStored() {
		// Before any registration the status reads as "", not null.
		assertEquals("", db.getRegStatus());
		db.insertRegDetails("5550100", "123456", "SENT");
		// Null and "" should leave the stored number and code in place while the status changes.
		db.insertRegDetails(null, "", "SUCCESS");
		assertEquals("5550100", db.getRegisteredMobileNo());
		assertEquals("123456", db.getRegCode());
		assertEquals("SUCCESS", db.getRegStatus());
		// Counting Appgeneral rows directly shows both calls shared one row.
		Cursor c = db.db.query("Appgeneral", null, null, null, null, null, null);
		assertEquals(1, c.getCount());
		c.close();
	}

	@Test
	public void aBatchWithOneBadRowStoresNothing() {
		// Row 8's null text should fail the whole batch, so even row 7 must be missing.
		db.insertMenus(new ArrayList<>(Arrays.asList(menu(7, "Good"), menu(8, null))));
		assertEquals(0, db.getButtons(1).size());
		db.insertMenus(new ArrayList<>(Arrays.asList(menu(7, "Good"), menu(8, "Also good"))));
		assertEquals(2, db.getButtons(1).size());
		assertEquals("list", db.getDashboardItems("dashboard"));
	}

	@Test
	public void aBatchAfterTheUnionIsCommitted() {
		// Union_tables runs first; reopening afterwards shows the later batch was still committed.
		db.Union_tables("");
		db.insertMenus(new ArrayList<>(Arrays.asList(menu(7, "Good"), menu(8, "Also good"))));
		db.close();
		assertEquals(2, new MySQLiteHelper(RuntimeEnvironment.getApplication()).open().getButtons(1).size());
	}

	@Test
	public void upgradeRebuildsTheDashboardAndClearingEmptiesTheStore() {
		db.insertMenus(new ArrayList<>(Arrays.asList(menu(7, "Good"))));
		// Version 1 to 2 should keep menus but leave Dashboard empty.
		db.onUpgrade(db.db, 1, 2);
		assertEquals(1, db.getButtons(1).size());
		assertEquals(0, db.db.query("Dashboard", null, null, null, null, null, null).getCount());
		db.clearDB();
		assertEquals(0, new MySQLiteHelper(RuntimeEnvironment.getApplication()).open().getButtons(1).size());
	}

	@Test
	public void searchMatchesWordStartsOnly() {
		db.insertMenus(new ArrayList<>(Arrays.asList(menu(7, "Green tea"), menu(8, "Herbal.tea"), menu(9, "(tea)"),
				menu(10, "Iced-tea"), menu(11, "Steam"))));
		Cursor c = db.getSearch_Menu("tea");
		// Four matches: "tea" starts a word after a space, dot, parenthesis and hyphen, but not
		// inside "Steam".
		assertEquals(4, c.getCount());
		c.close();
		db.insertMenus(new ArrayList<>(Arrays.asList(menu(12, "Chef's tea"))));
		// An apostrophe in the search term must still match.
		c = db.getSearch_Menu("Chef's");
		assertEquals(1, c.getCount());
		c.close();
	}

	@Test
	public void entityValuesLoseDoubleQuotesAndKeepApostrophes() {
		EntityModel e = new EntityModel();
		e.setId(1);
		e.setMenu_id(7);
		e.setProperty("description");
		e.setValue("say \"hi\" it's");
		e.setTail("");
		db.insertEntities(new ArrayList<>(Arrays.asList(e)));
		assertEquals("say hi it's", db.getSpecificValueFromEntity(7, "description"));
		// The entity counts for 1 but not for 2.
		assertEquals(1, db.getEntityFromDashbord(1).getCount());
		assertEquals(0, db.getEntityFromDashbord(2).getCount());
	}

	@Test
	public void phoneNumbersMayHaveSpacesAndHyphensOnly() {
		SpecialProfile profile = new SpecialProfile();
		assertTrue(profile.isPhoneValid("98-765 43210"));
		assertTrue(profile.isPhoneValid("+919876543210"));
		// Parentheses are rejected even though hyphens and spaces pass.
		assertFalse(profile.isPhoneValid("(98) 765"));
		assertFalse(profile.isPhoneValid("info@example.org"));
	}
}
