/*
 * Lets the user type a verification code and checks it against the code stored in the local
 * database. It reuses the registration layout, hiding the carrier-charges text and relabelling the
 * heading, hint and button for code entry. The doOnclick handler asks for confirmation in a dialog
 * before verifyOtp compares the code. On a match it records a successful registration for
 * AppController.phoneNumber1, starts Flash in a new task and closes this screen. editOnclick and
 * tryagainOnclick reset the waiting and progress state.
 */
package com.raldetra.mandmdemo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

public class Get_Verfication_Code extends Activity{
	/**
	 * Progress value shared by the reset handlers; both set it back to 0 and push it to the
	 * progress bar.
	 */
	private int counter = 0;
	TextView carriercharges;
	TextView heading;
	TextView phonetxtview;
	EditText numberonly;
	Button register_send;
	Button resend_otp;
	LinearLayout waiting_layout;
	LinearLayout entering_layout;
	private CountDownTimer mCountDownTimer;
	private ProgressBar mProgressBar;
	private TextView progress_text;
	ProgressDialog d;
	String message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		heading = (TextView) findViewById(R.id.heading);
		phonetxtview = (TextView) findViewById(R.id.phonetxtview);
		numberonly = (EditText) findViewById(R.id.numberonly);
		register_send = (Button) findViewById(R.id.register_send);
		resend_otp = (Button) findViewById(R.id.resend_otp);
		waiting_layout = (LinearLayout) findViewById(R.id.waiting_layout);
		entering_layout = (LinearLayout) findViewById(R.id.entering_layout);
		mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
		progress_text = (TextView) findViewById(R.id.progress_text);
		carriercharges = (TextView) findViewById(R.id.carriercharges);
		carriercharges.setVisibility(View.GONE);
		heading.setText("Please enter your verification code");
		numberonly.setHint("Please enter the verification code");
		register_send.setText("Confirm");

	}

	public void doOnclick(View v) {

		// Only an empty field is rejected, so a single space counts as a code.
		if (numberonly.getText().toString().length() == 0) {

			Toast.makeText(getApplicationContext(),
					"Enter the verification code: ", Toast.LENGTH_LONG).show();

		} else {

			AlertDialog.Builder dlgAlert = new AlertDialog.Builder(this);

			dlgAlert.setMessage("Are you sure your code is "
					+ numberonly.getText().toString());
			dlgAlert.setTitle("Confirmation:");
			dlgAlert.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							// The text is read again when OK is pressed, so it is the field's
							// current content.
							verifyOtp(numberonly.getText().toString());

						}
					});

			// Edit just dismisses the dialog, leaving the entered text for correction.
			dlgAlert.setNegativeButton("Edit",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
			dlgAlert.create().show();

		}

	}

	public void editOnclick(View v) {
		// The timer may never have been created, so it is cancelled only when present.
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
		}
		waiting_layout.setVisibility(View.GONE);
		// Switches back from the waiting view to the entry view.
		entering_layout.setVisibility(LinearLayout.VISIBLE);
		counter = 0;
		mProgressBar.setProgress(counter);
		resend_otp.setVisibility(View.GONE);

	}

	public void tryagainOnclick(View v) {
		resend_otp.setVisibility(View.GONE);
		counter = 0;
		mProgressBar.setProgress(counter);
		// A retry clears the progress and reruns the same check and confirmation dialog.
		doOnclick(v);
	}

	private void verifyOtp(String otp) {

		MySQLiteHelper db = new MySQLiteHelper(getApplicationContext());
		db.open();
		String regStoredCode = db.getRegCode();

		// Case-insensitive, so "ab12" matches a stored "AB12". On a mismatch nothing happens and
		// the screen stays open.
		if (otp.equalsIgnoreCase(regStoredCode)) {
			db.insertRegDetails(AppController.phoneNumber1, regStoredCode,
					"SUCCESS");
			Intent in = new Intent(getApplicationContext(), Flash.class);

			// NEW_TASK is set because the intent is started with the application context.
			in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(in);
			finish();
		}

		// Closed on both paths, after any insert has finished.
		db.close();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
