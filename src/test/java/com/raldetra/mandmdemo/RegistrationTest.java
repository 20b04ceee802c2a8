/*
 * Walks through phone registration under Robolectric: entering a number, confirming it, sending
 * the code by SMS, the waiting countdown and its manual-verification offer, the permission
 * request, manual code entry, an incoming SMS that completes the process, and Flash's routing by
 * stored status. Each check reads state straight from the registration row in the database, and
 * dialogs, toasts and sent SMS through Robolectric's shadows. sms() encodes an SMS-DELIVER PDU and
 * wraps it in the pdus and format extras that an incoming SMS broadcast carries.
 */
package com.raldetra.mandmdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.google.android.gcm.GCMRegistrar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
	Phone phone = new Phone();

	@Before
	public void noSmsYet() {
		// The shadow SmsManager's last message could survive from an earlier test, so it is
		// cleared first; the null checks on sent SMS depend on this.
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
	}

	private String[] registration() {
		MySQLiteHelper db = new MySQLiteHelper(phone.app).open();
		// Row order is number, code, status, which tests index as 0, 1 and 2.
		String[] row = { db.getRegisteredMobileNo(), db.getRegCode(), db.getRegStatus() };
		db.close();
		return row;
	}

	private void storeCode(String code) {
		MySQLiteHelper db = new MySQLiteHelper(phone.app).open();
		// A code already sent to 5550100 and not yet verified, so the status is SENT.
		db.insertRegDetails("5550100", code, "SENT");
		db.close();
		AppController.phoneNumber1 = "5550100";
	}

	/**
	 * The number screen and the code screen both use the numberonly field and the register_send
	 * button, so one helper serves both.
	 */
	private void type(String text) {
		((EditText) phone.top().findViewById(R.id.numberonly)).setText(text);
		phone.top().findViewById(R.id.register_send).performClick();
		// Step opens any activity the click started and runs due main-looper work.
		phone.step();
	}

	private void press(int button) {
		// Presses a button on the last alert dialog shown, then steps so that an activity the
		// button starts is opened.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		phone.step();
	}

	@Test
	public void emptyNumberIsRefusedAndNothingSent() {
		shadowOf(phone.app).grantPermissions(Manifest.permission.SEND_SMS);
		phone.start(new Intent(phone.app, RegisterActivity.class));
		type("");
		// An empty number is stopped before the confirmation dialog and before any SMS is sent.
		assertEquals("Enter valid mobile number!", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
	}

	@Test
	public void numberGetsCodeBySmsThenCountdownOffersManualVerification() {
		shadowOf(phone.app).grantPermissions(Manifest.permission.SEND_SMS);
		RegisterActivity register = (RegisterActivity) phone.start(new Intent(phone.app, RegisterActivity.class));
		type("5550100");
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(confirm).getMessage().toString().contains("5550100"));
		press(DialogInterface.BUTTON_POSITIVE);

		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("5550100", sms.getDestinationAddress());
		// Drops every non-digit, so the text's digits form the code: a text ending "Code: 482913"
		// gives "482913". Six digits are expected.
		String code = sms.getText().replaceAll("\\D", "");
		assertEquals(6, code.length());
		String[] row = registration();
		assertEquals("5550100", row[0]);
		assertEquals(code, row[1]);
		assertEquals("SENT", row[2]);
		assertEquals(View.VISIBLE, register.findViewById(R.id.waiting_layout).getVisibility());

		// In virtual time, 20 s brings the progress bar to at least 20. Another 21 s, 41 s in all,
		// ends the countdown and shows the dialog.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		assertTrue(((ProgressBar) register.findViewById(R.id.progressbar)).getProgress() >= 20);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Manual Verification", done.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals("Retry", done.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		press(DialogInterface.BUTTON_POSITIVE);
		// Manual Verification opens the code entry screen.
		phone.await(Get_Verfication_Code.class);
	}

	@Test
	public void backDuringTheCountdownStopsIt() {
		shadowOf(phone.app).grantPermissions(Manifest.permission.SEND_SMS);
		RegisterActivity register = (RegisterActivity) phone.start(new Intent(phone.app, RegisterActivity.class));
		type("5550100");
		press(DialogInterface.BUTTON_POSITIVE);
		// The latest dialog before back is pressed; if the countdown still ran, its end dialog
		// would replace it.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		register.onBackPressed();
		phone.step();
		assertTrue(register.isDestroyed());
		// 41 s is past the point where the countdown's dialog appeared in the previous test.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(41));
		assertEquals(confirm, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void editAndResendGoBackToTheNumber() {
		shadowOf(phone.app).grantPermissions(Manifest.permission.SEND_SMS);
		RegisterActivity register = (RegisterActivity) phone.start(new Intent(phone.app, RegisterActivity.class));
		type("5550100");
		// Negative goes back to editing: the number stays in the field and no SMS goes out.
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("5550100", ((EditText) register.findViewById(R.id.numberonly)).getText().toString());
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());

		register.findViewById(R.id.register_send).performClick();
		press(DialogInterface.BUTTON_POSITIVE);
		// The click handlers are called directly, with null in place of the clicked view.
		register.editOnclick(null);
		assertEquals(View.VISIBLE, register.findViewById(R.id.entering_layout).getVisibility());
		assertEquals(View.GONE, register.findViewById(R.id.waiting_layout).getVisibility());

		// Try again shows the confirmation once more, with the same number.
		register.tryagainOnclick(null);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("5550100"));
	}

	@Test
	public void withoutPermissionItIsAskedAndGrantingGoesOn() {
		RegisterActivity register = (RegisterActivity) phone.start(new Intent(phone.app, RegisterActivity.class));
		type("5550100");
		// Without SEND_SMS, the click asks for the permission and shows no confirmation yet.
		assertEquals(Manifest.permission.SEND_SMS, shadowOf(register).getLastRequestedPermission().requestedPermissions[0]);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		shadowOf(phone.app).grantPermissions(Manifest.permission.SEND_SMS);
		// Request code 2 comes back with a granted result, as after the user allows it, and the
		// activity goes on to the confirmation.
		register.onRequestPermissionsResult(2, new String[] { Manifest.permission.SEND_SMS },
				new int[] { PackageManager.PERMISSION_GRANTED });
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("5550100"));
	}

	@Test
	public void manualVerificationAcceptsOnlyTheStoredCode() {
		// The code is stored in capitals, so entering "ab1234" later shows that the comparison
		// ignores case.
		storeCode("AB1234");
		phone.start(new Intent(phone.app, Get_Verfication_Code.class));
		type("");
		assertEquals("Enter the verification code: ", ShadowToast.getTextOfLatestToast());

		// A wrong code leaves the status SENT and the code screen on top after the dialog's
		// positive button.
		type("999999");
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("SENT", registration()[2]);
		assertTrue(phone.top() instanceof Get_Verfication_Code);

		// The lowercase entry is accepted: the status becomes SUCCESS, the number is kept, and
		// Flash opens.
		type("ab1234");
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("SUCCESS", registration()[2]);
		assertEquals("5550100", registration()[0]);
		phone.await(Flash.class);
	}

	@Test
	public void smsWithTheCodeCompletesRegistration() {
		storeCode("482913");
		// A text without the code changes nothing and opens no activity; top() is null because
		// nothing was started.
		phone.app.sendBroadcast(sms("Hello there"));
		phone.step();
		assertEquals("SENT", registration()[2]);
		assertNull(phone.top());

		// A text containing the stored code completes registration and opens Flash.
		phone.app.sendBroadcast(sms("Your Mobile App Validation Code: 482913"));
		phone.await(Flash.class);
		assertEquals("SUCCESS", registration()[2]);
	}

	@Test
	public void flashRoutesByRegistrationStatus() {
		storeCode("482913");
		// With status SENT, the launcher goes on to RegisterActivity.
		phone.launch();
		phone.await(RegisterActivity.class);

		MySQLiteHelper db = new MySQLiteHelper(phone.app).open();
		// After a SUCCESS row is written, the next launch starts GCM registration and stays on
		// Flash.
		db.insertRegDetails(null, null, "SUCCESS");
		db.close();
		phone.launch();
		// Polls for the registrar's id for up to 10 s, then lets the screen rest for up to 3 s
		// before the top is checked.
		phone.until(() -> !GCMRegistrar.getRegistrationId(phone.app).isEmpty(), 10000);
		phone.rest(500, 3000);
		assertTrue(phone.top() instanceof Flash);
	}

	/** An incoming SMS as the phone delivers it: one SMS-DELIVER PDU in GSM 7-bit. */
	static Intent sms(String body) {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.write(0); // no service centre address
		pdu.write(0x04); // SMS-DELIVER
		pdu.write(7); // sender: 7 digits, international
		pdu.write(0x91);
		byte[] sender = { 0x55, 0x05, 0x01, (byte) 0xF0 }; // 5550100, swapped nibbles
		pdu.write(sender, 0, sender.length);
		pdu.write(0); // protocol
		pdu.write(0); // 7-bit alphabet
		// The fixed seven-octet time stamp field that the PDU layout requires.
		byte[] stamp = { 0x42, 0x21, (byte) 0x81, 0x21, 0x00, 0x00, 0x00 };
		pdu.write(stamp, 0, stamp.length);
		// The user data length counts septets, one per character, not bytes.
		pdu.write(body.length());
		// acc holds the bits not yet written and bits counts them; each character is packed from
		// the lowest bit up, and every full byte is written as soon as it forms.
		int bits = 0, acc = 0;
		for (char c : body.toCharArray()) {
			// Keeping the low seven bits matches the GSM default alphabet for the letters, digits,
			// spaces and colon these tests send.
			acc |= (c & 0x7F) << bits;
			bits += 7;
			// Example: the first character leaves 7 bits; the second brings the total to 14, so
			// one byte goes out and 6 bits remain. Eleven characters, as in "Hello there", make 77
			// bits: 9 full bytes plus 5 leftover bits.
			while (bits >= 8) {
				pdu.write(acc & 0xFF);
				acc >>= 8;
				bits -= 8;
			}
		}
		// Leftover bits go out in one last byte padded with zeros, so "Hello there" takes 10
		// bytes.
		if (bits > 0)
			pdu.write(acc & 0xFF);
		Intent intent = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
		// Incoming SMS are read from the "pdus" extra, and "format" names the 3GPP encoding used
		// to parse them.
		intent.putExtra("pdus", new Object[] { pdu.toByteArray() });
		intent.putExtra("format", "3gpp");
		return intent;
	}
}
