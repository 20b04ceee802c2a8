/*
 * Drives the message screen under Robolectric through the Phone helper. Each test seeds data,
 * either rows written with store() or a server started by phone.loaded(), then opens Messages and
 * acts on it by clicks, a scroll callback or an activity result. Anything that waits on background
 * work is polled with phone.until or phone.await, which step the main looper and open the
 * activities the app starts. compose() and send() chain the popup dialog and its confirmation, and
 * the static app id is put back after each test.
 */
package com.raldetra.mandmdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
	/**
	 * A fresh Phone for each test, since JUnit builds a new instance per test method; its
	 * constructor gives this run its own AsyncTask thread.
	 */
	Phone phone = new Phone();

	/**
	 * Runs after every test, passed or failed. It stops the server process if one was started and
	 * restores the static app id, which the compose test sets to "999" and which does not reset
	 * with the test instance.
	 */
	@After
	public void stop() {
		phone.stopServer();
		AppController.app_id = "1";
	}

	private void offline() {
		// With no active network info the app sees no connection, so in the paging test the list
		// holds only the rows store() writes.
		ConnectivityManager cm = (ConnectivityManager) phone.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	private void store(int count) {
		ArrayList<MessageModel> list = new ArrayList<>();
		// Ids and headings run from 1 to count, so 12 gives "Note 1" to "Note 12". All rows share
		// one date, and the paging test expects the highest id first.
		for (int i = 1; i <= count; i++)
			list.add(new MessageModel(i, "Note " + i, "Text " + i, "2024-01-01 10:00", "", ""));
		MySQLiteHelper db = new MySQLiteHelper(phone.app).open();
		db.insertMessages(list);
		db.close();
	}

	private Messages messages() {
		// Phone.start builds and sets up the activity as the task top. The one step after it runs
		// due main-looper work and opens any activity or service that work started.
		Messages messages = (Messages) phone.start(new Intent(phone.app, Messages.class));
		phone.step();
		return messages;
	}

	private ListView list(Activity messages) {
		return (ListView) messages.findViewById(R.id.msgs);
	}

	private String heading(Activity messages, int row) {
		// A row that holds no message, such as a footer's, gives null, so until() conditions can
		// poll this before the list has loaded.
		MessageModel message = (MessageModel) list(messages).getAdapter().getItem(row);
		return message == null ? null : message.getHead();
	}

	/** The compose dialog with heading and description typed; returns it. */
	private Dialog compose(Messages messages, String head, String desc) {
		// The popup click must show the dialog, because getLatestDialog returns whichever dialog
		// was shown last.
		messages.findViewById(R.id.popup).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.head)).setText(head);
		((EditText) dialog.findViewById(R.id.description)).setText(desc);
		return dialog;
	}

	private void send(Dialog dialog) {
		dialog.findViewById(R.id.send).performClick();
		// Send opens a confirmation dialog, which is then the latest one; its OK button confirms
		// the send.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonOK).performClick();
	}

	@Test
	public void listShowsNewestFirstFiveAtATime() {
		offline();
		store(12);
		Messages messages = messages();
		ListView list = list(messages);
		// The progress footer is taken off the count, leaving the first page of 5 out of 12
		// messages, newest first.
		assertEquals(5, list.getAdapter().getCount() - list.getFooterViewsCount());
		assertEquals("Note 12", heading(messages, 0));
		View footer = messages.findViewById(R.id.progressBar);
		assertEquals(View.VISIBLE, footer.getVisibility());

		// ListView has no getter for its scroll listener, so the activity's listener is read from
		// the private field and called by hand.
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
		// First visible 1 plus 5 visible equals the total of 6 rows (5 messages and the footer),
		// which puts the last row in view.
		scroll.onScroll(list, 1, 5, 6);
		// Idles 300 ms of virtual time so that posted work the scroll started can run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		// 5 + 5 messages; the minus one is the footer, which the adapter still counts.
		assertEquals(10, list.getAdapter().getCount() - 1);
		// 6 + 5 = 11 reaches the end again. Only 2 of the 12 stored messages are left, so the
		// count reaches 12 and the footer hides.
		scroll.onScroll(list, 6, 5, 11);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(12, list.getAdapter().getCount() - 1);
		assertEquals(View.GONE, footer.getVisibility());
	}

	@Test
	public void onlineTheServersMessagesReplaceTheStoredOnes() throws Exception {
		phone.loaded();
		store(1);
		Messages messages = messages();
		// The server's reply arrives off the main thread; this polls for up to 10 s of wall time.
		phone.until(() -> "Holiday Sale".equals(heading(messages, 0)), 10000);
		assertEquals("Welcome", heading(messages, 1));
		// Two server messages plus the footer, so the stored "Note 1" row is not kept.
		assertEquals(2, list(messages).getAdapter().getCount() - 1);
	}

	@Test
	public void composeRefusesEmptyFieldsThenSendsAndListsTheMessage() throws Exception {
		phone.loaded();
		Messages messages = messages();
		Dialog dialog = compose(messages, "", "");
		dialog.findViewById(R.id.send).performClick();
		// With both fields empty, only the heading's error is checked. The description's error is
		// checked once a heading is typed.
		assertEquals("Please type here ", ((EditText) dialog.findViewById(R.id.head)).getError().toString());
		((EditText) dialog.findViewById(R.id.head)).setText("Lost keys");
		dialog.findViewById(R.id.send).performClick();
		assertEquals("Please type here ", ((EditText) dialog.findViewById(R.id.description)).getError().toString());
		assertNull(dialog.findViewById(R.id.dialogButtonOK));

		((EditText) dialog.findViewById(R.id.description)).setText("Found near the door");
		send(dialog);
		phone.until(() -> "Success".equals(ShadowToast.getTextOfLatestToast()), 10000);
		// A successful send ends with a new Messages on top. await waits for one that is not
		// finishing, and the next line shows the old one is going.
		Messages again = phone.await(Messages.class);
		assertTrue(messages.isFinishing() || messages.isDestroyed());
		phone.until(() -> "Lost keys".equals(heading(again, 0)), 10000);

		// With app id "999" the test expects the send to come back "Failed".
		AppController.app_id = "999";
		send(compose(again, "Second", "Refused"));
		phone.until(() -> "Failed".equals(ShadowToast.getTextOfLatestToast()), 10000);
	}

	@Test
	public void pictureFromGalleryOrCameraShowsAndGoesOutWithTheMessage() throws Exception {
		phone.loaded();
		Messages messages = messages();
		Dialog dialog = compose(messages, "With picture", "From the gallery");
		dialog.findViewById(R.id.attach).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(messages).getNextStartedActivityForResult();
		// The attach click starts a chooser, and the GET_CONTENT intent it offers travels in
		// EXTRA_INTENT.
		assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) pick.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		File picture = new File(phone.app.getCacheDir(), "picked.png");
		picture.createNewFile(); // not yet written: no picture in it, and it decodes to none
		// With invalid image data disallowed, the empty file decodes to no bitmap, so the first
		// result leaves no attachment.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		shadowOf(messages).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		assertNull(messages.attachment);
		try (FileOutputStream out = new FileOutputStream(picture)) {
			// Writes a real 40 × 30 PNG into the same file, so the second, identical result
			// decodes and fills the preview.
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(messages).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		assertNotNull(((ImageView) dialog.findViewById(R.id.take)).getDrawable());
		send(dialog);
		phone.until(() -> "Success".equals(ShadowToast.getTextOfLatestToast()), 10000);
		Messages again = phone.await(Messages.class);
		phone.until(() -> "With picture".equals(heading(again, 0)), 10000);
		String image = ((MessageModel) list(again).getAdapter().getItem(0)).getImage_url();
		// The posted image URL points into the server's uploads. The bytes served there begin with
		// the JPEG start marker, though the picked file was PNG.
		assertTrue(image.contains("/uploads/"));
		try (java.io.InputStream in = new java.net.URL(image).openStream()) {
			byte[] jpeg = in.readAllBytes();
			assertEquals((byte) 0xFF, jpeg[0]);
			assertEquals((byte) 0xD8, jpeg[1]);
		}

		shadowOf(phone.app).grantPermissions(Manifest.permission.CAMERA);
		dialog = compose(again, "Snap", "From the camera");
		dialog.findViewById(R.id.camara).performClick();
		ShadowActivity.IntentForResult shot = shadowOf(again).getNextStartedActivityForResult();
		// Phone.start loads the intent's component class by name, so the camera intent must name
		// an activity class on this classpath. Its result code and data are then handed back as
		// the system would.
		Activity camera = phone.start(shot.intent);
		shadowOf(again).receiveResult(shot.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
		assertNotNull(((ImageView) dialog.findViewById(R.id.take)).getDrawable());
		assertNotNull(again.attachment);
	}

	@Test
	public void filterShowsTheMessagesHoldingTheWord() throws Exception {
		phone.loaded();
		Messages messages = messages();
		// Three adapter rows: the two server messages and the footer.
		phone.until(() -> list(messages).getAdapter().getCount() == 3, 10000);
		shadowOf(messages).clickMenuItem(R.id.filter);
		phone.step();
		MessageFilter filter = phone.await(MessageFilter.class);
		((EditText) filter.findViewById(R.id.filter_text)).setText("percent");
		// Runs main-looper work that the typed text started before the result list is read.
		phone.step();
		ListView found = (ListView) filter.findViewById(R.id.filter_list);
		// The result list has no footer, so its count is the matches alone: one message holds
		// "percent".
		assertEquals(1, found.getAdapter().getCount());
		assertEquals("Holiday Sale", ((MessageModel) found.getAdapter().getItem(0)).getHead());
	}

	@Test
	public void messageImageOpensFullImage() throws Exception {
		phone.loaded();
		Messages messages = messages();
		phone.until(() -> "Holiday Sale".equals(heading(messages, 0)), 10000);
		// The first laid-out row is the "Holiday Sale" message.
		list(messages).getChildAt(0).findViewById(R.id.msg_image).performClick();
		phone.step();
		MessageFullImage full = phone.await(MessageFullImage.class);
		// The image click passes its URLs in the "urls" string-array extra.
		assertTrue(full.getIntent().getStringArrayExtra("urls")[0].endsWith("/images/msg2.png"));
	}
}
