/*
 * Robolectric tests of the content screens: gallery, full image, both profile kinds, contacts,
 * magazine, web, form and article, plus the background those screens share. Most tests first load
 * the server content through Phone. They then start a screen with a title and an id extra and
 * check its views, its toasts and the intents it sends outside the app. Error cases pass id 0 or a
 * String id and expect a toast, and sometimes that the screen finishes.
 */
package com.raldetra.mandmdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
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
public class ContentScreensTest {
	Phone phone = new Phone();

	@After
	public void stop() {
		phone.stopServer();
	}

	/**
	 * Puts the id as an int or as a String depending on its Java type, so a test can hand a screen
	 * either form. The extra step lets the started screen settle before anything is asserted.
	 */
	private Activity open(Class<? extends Activity> screen, String key, Object id) {
		Intent intent = new Intent(phone.app, screen).putExtra("title", "Screen");
		if (id instanceof Integer)
			intent.putExtra(key, (Integer) id);
		else
			intent.putExtra(key, (String) id);
		Activity a = phone.start(intent);
		phone.step();
		return a;
	}

	/**
	 * Returns the newest intent that left the app, such as a dial, mail or browse request. It
	 * throws an index error if none was sent.
	 */
	private Intent lastOutside() {
		return phone.outside.get(phone.outside.size() - 1);
	}

	@Test
	public void galleryShowsItsImagesAndOpensTheFullImage() throws Exception {
		phone.loaded();
		Gallery gallery = (Gallery) open(Gallery.class, "id", 2);
		GridView grid = (GridView) gallery.findViewById(R.id.gridView);
		assertEquals(3, grid.getAdapter().getCount());
		assertTrue(Phone.texts(grid).containsAll(Arrays.asList("Shop Front", "Team Picnic", "New Showroom")));
		// Clicking the second tile must open FullImage at index 1 and pass all three urls and
		// captions.
		grid.getChildAt(1).performClick();
		phone.step();
		FullImage full = phone.await(FullImage.class);
		assertEquals(3, full.getIntent().getStringArrayExtra("urls").length);
		assertEquals("Team Picnic", full.getIntent().getStringArrayExtra("caption")[1]);
		assertEquals(1, ((ViewPager) full.findViewById(R.id.pager)).getCurrentItem());

		// Id 0 has no images and gives the empty toast. The String "99" gives the no-items toast
		// and finishes the screen.
		open(Gallery.class, "id", 0);
		assertEquals("Gallery Empty", ShadowToast.getTextOfLatestToast());
		Activity none = open(Gallery.class, "id", "99");
		assertEquals("No items found", ShadowToast.getTextOfLatestToast());
		assertTrue(none.isFinishing() || none.isDestroyed());
	}

	@Test
	public void fullImagePagesFromThePositionWithCaptions() {
		// Built directly, without loaded content: two urls and two captions with position 1 must
		// open on the second page and show its caption.
		Intent intent = new Intent(phone.app, FullImage.class)
				.putExtra("urls", new String[] { "http://127.0.0.1:9/a.png", "http://127.0.0.1:9/b.png" })
				.putExtra("caption", new String[] { "First", "Second" }).putExtra("position", 1);
		FullImage full = (FullImage) phone.start(intent);
		ViewPager pager = (ViewPager) full.findViewById(R.id.pager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		assertTrue(Phone.texts(full).contains("Second"));
		assertTrue(Phone.all(full, com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView.class).size() > 0);

		// With no extras at all, FullImage only shows the not-available toast.
		phone.start(new Intent(phone.app, FullImage.class));
		assertEquals("Image not available", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void generalProfileFillsItsViews() throws Exception {
		phone.loaded();
		GeneralProfile profile = (GeneralProfile) open(GeneralProfile.class, "id", 15);
		assertEquals("Our Friendly Team", ((TextView) profile.findViewById(R.id.head)).getText().toString());
		assertEquals("Twelve people who design, build and support apps.",
				((TextView) profile.findViewById(R.id.description)).getText().toString());
		assertEquals("Founded in 2010", ((TextView) profile.findViewById(R.id.tail)).getText().toString());
		assertFalse(profile.isFinishing());

		// Id 0 has no profile, so the screen shows a toast and finishes.
		Activity empty = open(GeneralProfile.class, "id", 0);
		assertEquals("Profile empty!!", ShadowToast.getTextOfLatestToast());
		assertTrue(empty.isFinishing() || empty.isDestroyed());
	}

	@Test
	public void specialProfileListsPropertiesThatMailBrowseAndDial() throws Exception {
		phone.loaded();
		SpecialProfile profile = (SpecialProfile) open(SpecialProfile.class, "id", 16);
		assertEquals("Head Office", ((TextView) profile.findViewById(R.id.name)).getText().toString());
		assertEquals("Open Monday to Friday", ((TextView) profile.findViewById(R.id.tail)).getText().toString());
		ListView list = (ListView) profile.findViewById(android.R.id.list);
		assertEquals(5, list.getAdapter().getCount()); // image row, about, phone, email, website
		// Row 0 is the image row, so its profile image view must be visible.
		View image = list.getAdapter().getView(0, null, list);
		assertEquals(View.VISIBLE, image.findViewById(R.id.profileImage).getVisibility());

		// Only the phone row shows the call button. Clicking the whole row sends a tel: uri
		// holding the stored number with its space.
		View phoneRow = list.getAdapter().getView(2, null, list);
		assertEquals(View.VISIBLE, phoneRow.findViewById(R.id.callbtn).getVisibility());
		phoneRow.performClick();
		phone.step();
		assertEquals("tel:98765 43210", lastOutside().getDataString());
		View mailRow = list.getAdapter().getView(3, null, list);
		assertEquals(View.GONE, mailRow.findViewById(R.id.callbtn).getVisibility());
		mailRow.performClick();
		phone.step();
		// The mail row sends an outer intent that carries the real mail intent under EXTRA_INTENT,
		// and the address is read from there.
		Intent mail = lastOutside().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("info@example.org", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		// The website row opens its address as the data of an outside intent.
		list.getAdapter().getView(4, null, list).performClick();
		phone.step();
		assertEquals("http://www.example.org", lastOutside().getDataString());

		open(SpecialProfile.class, "id", 0);
		assertEquals("Profile empty!!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void contactsListChildrenThatCallAndOpenTheirProfile() throws Exception {
		phone.loaded();
		Contacts contacts = (Contacts) open(Contacts.class, "id", 17);
		ListView list = (ListView) contacts.findViewById(R.id.dashboard_list);
		assertEquals(2, list.getAdapter().getCount());
		// With two rows, child 1 is the second contact. Its call button sends ACTION_DIAL, while
		// clicking the row opens that contact's SpecialProfile with id 34.
		View anna = list.getChildAt(1);
		assertTrue(Phone.texts(anna).contains("Anna Berg"));
		anna.findViewById(R.id.callbtn).performClick();
		phone.step();
		assertEquals(Intent.ACTION_DIAL, lastOutside().getAction());
		assertEquals("tel:98765 11111", lastOutside().getDataString());
		list.performItemClick(anna, 1, 1);
		phone.step();
		assertEquals(34, phone.await(SpecialProfile.class).getIntent().getIntExtra("id", 0));
	}

	@Test
	public void magazinePagesThroughItsImages() throws Exception {
		phone.loaded();
		Magazine magazine = (Magazine) open(Magazine.class, "id", 19);
		ViewPager pager = (ViewPager) magazine.findViewById(R.id.pager);
		assertEquals(3, pager.getAdapter().getCount());
		// Besides counting three pages, the test checks that the issue caption reaches the screen.
		assertTrue(Phone.texts(magazine).contains("January Issue"));
	}

	@Test
	public void webShowsItsUrlOrStoredTextAndFormShowsFieldsInOrder() throws Exception {
		phone.loaded();
		// An address passed as "url" must be loaded as a page exactly as given.
		WebActivity web = (WebActivity) open(WebActivity.class, "url", "https://www.example.org/support");
		assertEquals("https://www.example.org/support", shadowOf(Phone.find(web, WebView.class)).getLastLoadedUrl());
		// With only an id, the stored text for menu 21 must go in as HTML data rather than as a
		// url.
		web = (WebActivity) open(WebActivity.class, "id", 21);
		assertTrue(shadowOf(Phone.find(web, WebView.class)).getLastLoadDataWithBaseURL().data.contains("Monday to Friday"));

		// The form screen is opened with the capitalised key "Id", while the other screens here
		// get "id".
		FormPage form = (FormPage) open(FormPage.class, "Id", 14);
		List<String> labels = new ArrayList<>();
		List<Integer> types = new ArrayList<>();
		// Labels are the TextViews placed directly in form_fields. The input type of each EditText
		// is masked with TYPE_MASK_CLASS, so flags such as multi-line do not affect the check.
		// Only the first field must be numeric.
		for (TextView v : Phone.all(form, TextView.class)) {
			if (v instanceof EditText)
				types.add(v.getInputType() & InputType.TYPE_MASK_CLASS);
			else if (v.getParent() == form.findViewById(R.id.form_fields))
				labels.add(v.getText().toString());
		}
		assertEquals(Arrays.asList("Phone Number", "Your Name", "Email Address", "Your Question"), labels);
		assertEquals(Arrays.asList(InputType.TYPE_CLASS_NUMBER, InputType.TYPE_CLASS_TEXT, InputType.TYPE_CLASS_TEXT,
				InputType.TYPE_CLASS_TEXT), types);
	}

	@Test
	public void articleStoresSamplesAndFetchesTheServersItems() throws Exception {
		phone.loaded();
		// On the first open nothing is stored for the article, so its container starts empty. The
		// wait ends once menu 5 holds eight stored rows.
		Article first = (Article) phone.start(new Intent(phone.app, Article.class));
		assertEquals(0, ((android.view.ViewGroup) first.findViewById(R.id.content_lin)).getChildCount());
		phone.until(() -> {
			MySQLiteHelper db = new MySQLiteHelper(phone.app).open();
			int rows = db.getArticleData(5).getCount();
			db.close();
			return rows == 8;
		}, 10000);

		// A second open builds from the stored rows. Titles appear with a leading space and a
		// trailing colon and space.
		Article article = (Article) phone.start(new Intent(phone.app, Article.class));
		List<String> texts = Phone.texts(article.findViewById(R.id.content_lin));
		assertEquals(" Healthy Living Guide: ", texts.get(0));
		assertTrue(texts.contains(" Medicine Ball: "));
		assertTrue(texts.contains(" Drink water, walk every day and sleep eight hours.: "));

		ImageView image = Phone.find(article.findViewById(R.id.content_lin), ImageView.class);
		// Clicking the article image must open MessageFullImage with the image's url first in its
		// list.
		image.performClick();
		phone.step();
		MessageFullImage full = phone.await(MessageFullImage.class);
		assertTrue(full.getIntent().getStringArrayExtra("urls")[0].endsWith("/images/article.png"));
		// Closing the full image brings the article back before the scroll check.
		phone.top().finish();
		phone.step();

		ObservableScrollView scroll = (ObservableScrollView) article.findViewById(R.id.article_scroll);
		scroll.scrollTo(0, 200);
		// The image container must move by half the actual scroll offset: a full scroll of 200
		// gives a translation of 100. A tolerance of 0.01 allows for float error.
		assertEquals(scroll.getScrollY() * 0.5f, article.findViewById(R.id.img_container).getTranslationY(), 0.01);
	}

	@Test
	public void eachArticleImageHidesItsOwnSpinner() throws Exception {
		phone.startServer();
		// Two image rows for menu 5 that point at the test server are inserted straight into
		// storage, so no content download is needed. Each row must get its own spinner, and the
		// wait passes only when both are hidden.
		ArrayList<Article_Model> items = new ArrayList<>();
		for (int i = 1; i <= 2; i++) {
			Article_Model m = new Article_Model();
			m.setId(i);
			m.set_content_type("image");
			m.set_value("http://127.0.0.1:" + phone.port + "/images/article.png");
			m.set_sort(i);
			m.setMenu_id(5);
			items.add(m);
		}
		MySQLiteHelper db = new MySQLiteHelper(phone.app).open();
		db.insertArticle(items);
		db.close();
		Article article = (Article) phone.start(new Intent(phone.app, Article.class));
		List<ProgressBar> spinners = Phone.all(article.findViewById(R.id.content_lin), ProgressBar.class);
		assertEquals(2, spinners.size());
		phone.until(() -> spinners.stream().allMatch(p -> p.getVisibility() == View.GONE), 10000);
	}

	@Test
	public void backgroundIsTheBlurredServerImageOnceSet() throws Exception {
		// Before any content is loaded, the background is the bundled bgimage resource.
		Gallery plain = (Gallery) open(Gallery.class, "id", 0);
		ImageView bg = (ImageView) plain.findViewById(R.id.background);
		assertEquals(R.drawable.bgimage, shadowOf(bg.getBackground()).getCreatedFromResId());

		phone.loaded();
		phone.until(() -> new java.io.File(phone.app.getFilesDir(), "blurred_background.png").exists(), 10000);
		// Once the blurred file exists, each listed screen must show a bitmap background rather
		// than that resource. The screen name is used as the failure message.
		for (Class<? extends Activity> screen : Arrays.asList(Gallery.class, SpecialProfile.class, Messages.class, Article.class)) {
			Activity a = open(screen, "id", 16);
			ImageView background = (ImageView) a.findViewById(R.id.background);
			assertTrue(screen + "", background.getBackground() instanceof BitmapDrawable);
			assertNotEquals(R.drawable.bgimage, shadowOf(background.getBackground()).getCreatedFromResId());
		}
	}
}
