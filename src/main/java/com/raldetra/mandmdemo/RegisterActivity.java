/*
 * Collects a phone number, confirms it in a dialog, texts a random six-digit code through
 * SmsManager, records the number and code in AppController statics and in SQLite with status
 * "SENT", then swaps to a waiting view with a 40-second countdown. On API 23 and above, the button
 * goes through a SEND_SMS runtime permission check into getnum_and_submit. Older versions run the
 * same steps inline in doOnclick, which also saves the number in shared preferences. When the
 * countdown ends, a dialog that cannot be cancelled offers either manual entry in
 * Get_Verfication_Code or a fresh RegisterActivity. first_registerActivity is shared between the
 * timer and onBackPressed to block back navigation.
 */
package com.raldetra.mandmdemo;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.security.SecureRandom;

public class RegisterActivity extends Activity {
    EditText numberonly;
    String sentCode;
    String TextValueCode;
    Button register_send;
    Button resend_otp;
    TextView heading, phonetxtview;
    String regCode;
    String regStoredCode;
    /**
     * Holds the code returned by sendSmsByManager, which is the empty string when sending threw.
     */
    String validateCode = "";
    String message;

    SMSReaderService smsReader;

    LinearLayout waiting_layout, entering_layout;
    ProgressDialog progressDialog;

    private ProgressBar mProgressBar;
    private CountDownTimer mCountDownTimer;
    /**
     * Seconds elapsed in the current countdown, and the value behind both the progress bar and the
     * "n/40 Sec" text; it is reset to 0 on every send, edit and retry.
     */
    private int counter = 0;

    private TextView progress_text;

    /**
     * Request codes that onRequestPermissionsResult tells apart.
     */
    final int MY_PERMISSIONS_REQUEST_READ_SMS = 1;
    final int MY_PERMISSIONS_REQUEST_SEND_SMS = 2;

    // 0 while the verification countdown runs; back navigation is blocked then
    int first_registerActivity = 1;

    /**
     * Only binds views and sets the button label; nothing is sent until doOnclick runs.
     */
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

        register_send.setText("Verify");

    }

    /**
     * On API 23+ this delegates entirely to isSMSSendPermissionGranted and ignores its boolean
     * result; below 23 it runs the confirm, send, store and countdown steps directly.
     */
    public void doOnclick(View v) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) // Asking for permission is only for marshmallow.
        {
            isSMSSendPermissionGranted();
        } else {

            // Only an empty field is rejected; any other text, including spaces or letters,
            // reaches the confirmation dialog.
            if (numberonly.getText().toString().length() == 0) {
                Toast.makeText(getApplicationContext(), "Enter valid mobile number!", Toast.LENGTH_LONG).show();
            } else {

                /*****************sending a alert dialog***********************************/
                AlertDialog.Builder dlgAlert = new AlertDialog.Builder(this);
                dlgAlert.setMessage("Are you sure your phone number is " + numberonly.getText().toString());
                dlgAlert.setTitle("Number Confirmation:");
                dlgAlert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {


        /*********************sending a validation code*************************************/
                        validateCode = sendSmsByManager();
                        // A failed send (empty code) leaves the entry view for another try.
                        if (validateCode.length() == 0) return;

                        AppController.validationCode = validateCode;

                        final String phoneNumber = numberonly.getText().toString();
                        AppController.phoneNumber1 = phoneNumber;

                        /**********************storing the number in shared preferences************************/
                        SharedPreferences user_number_value;
                        // The number is stored under the key "user_number" in a file of the same
                        // name.
                        user_number_value = getSharedPreferences("user_number", MODE_PRIVATE);
                        SharedPreferences.Editor number_editor = user_number_value.edit();
                        number_editor.putString("user_number", phoneNumber);
                        number_editor.apply();

                        phonetxtview.setText(phoneNumber);


                         /*************inserting phone number and validation code into database**********************/
                        MySQLiteHelper db = new MySQLiteHelper(RegisterActivity.this);
                        db.open();
                        db.insertRegDetails(phoneNumber, validateCode, "SENT");
                        db.close();

                        entering_layout.setVisibility(View.GONE);
                        waiting_layout.setVisibility(View.VISIBLE);
                        progress_text.setVisibility(View.VISIBLE);
                        counter = 0;
                        mProgressBar.setProgress(counter);
                        progress_text.setText("0/40 Sec");

                        // Ticks about once per second for 40 seconds, so counter climbs by roughly
                        // one per second toward 40, matching the "/40 Sec" label.
                        mCountDownTimer = new CountDownTimer(40000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                // Set on every tick so onBackPressed swallows back presses while
                                // the countdown runs; onFinish sets it back to 1.
                                first_registerActivity = 0;
                                counter++;
                                mProgressBar.setProgress(counter);
                                progress_text.setText(counter + "/40 Sec");
                            }

                            @Override
                            public void onFinish() {
                                first_registerActivity = 1;
                                counter++;
                                mProgressBar.setProgress(counter);

                                // setCancelable(false) forces the user to pick one of the two
                                // buttons, so the screen never stays in the finished waiting
                                // state.
                                new AlertDialog.Builder(RegisterActivity.this)
                                        .setMessage(R.string.verification_fail_msg)
                                        .setPositiveButton("Manual Verification", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();

                                                Intent in = new Intent(RegisterActivity.this, Get_Verfication_Code.class);
                                                startActivity(in);
                                                finish();
                                            }
                                        })
                                        .setNegativeButton("Retry", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();

                                                // Retry starts a new RegisterActivity and finishes
                                                // this one, so every field and the timer start from
                                                // scratch.
                                                Intent in = new Intent(RegisterActivity.this, RegisterActivity.class);
                                                startActivity(in);
                                                finish();
                                            }
                                        })
                                        .setCancelable(false)
                                        .show();

                            }
                        };

                        mCountDownTimer.start();
                    }
                });//Ok
                // The empty listener just lets the dialog dismiss, leaving the entry view and the
                // typed number in place for editing.
                dlgAlert.setNegativeButton("Edit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });//Edit
                dlgAlert.create().show();
            }
        }
    }

    /**
     * Dereferences mCountDownTimer, so it may only be reachable after a send has created the
     * timer; it stops the countdown and returns to the entry view.
     */
    public void editOnclick(View v) {
        mCountDownTimer.cancel();
        waiting_layout.setVisibility(View.GONE);
        entering_layout.setVisibility(View.VISIBLE);
        counter = 0;
        mProgressBar.setProgress(counter);
        resend_otp.setVisibility(View.GONE);
    }

    /**
     * Clears the progress state and reruns doOnclick, which asks for confirmation again and sends
     * a new, different code.
     */
    public void tryagainOnclick(View v) {
        resend_otp.setVisibility(View.GONE);
        counter = 0;
        mProgressBar.setProgress(counter);
        doOnclick(v);

    }

    /**
     * 100000 + nextInt(900000) spans 100000 to 999999, so the code always has six digits; for
     * example, nextInt returning 23456 gives 123456. Sent and delivery intents are null, so only
     * an exception from sendTextMessage counts as failure. In that case it shows a toast and
     * returns "" instead of the code.
     */
    public String sendSmsByManager() {

        //assigning " validationCode " a six digit validation code
        String returnCode;
        String msg_content;
        final int validation_code = 100000 + new SecureRandom().nextInt(900000);
        //sending six digit number as a message to a phone number given by user
        try {
            msg_content = "Your Mobile App Validation Code: " + validation_code;
            // Get the default instance of SmsManager
            SmsManager smsManager = SmsManager.getDefault();
            smsManager.sendTextMessage(numberonly.getText().toString(), null, msg_content, null, null);


            returnCode = "" + validation_code;


        } catch (Exception e) {
            Toast.makeText(getApplicationContext(),
                    "Your sms has failed...", Toast.LENGTH_LONG)
                    .show();
            returnCode = "";
            e.printStackTrace();
        }

        return returnCode;
    }


    /**
     * When permission is granted, it starts getnum_and_submit and returns true. Otherwise it
     * requests SEND_SMS and returns false, and submission resumes in onRequestPermissionsResult
     * on a grant. Below API 23 it returns true without submitting.
     */
    public boolean isSMSSendPermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.SEND_SMS)
                    == PackageManager.PERMISSION_GRANTED) {
                getnum_and_submit();
                return true;

            } else {
                requestPermissions(new String[]{Manifest.permission.SEND_SMS},
                        MY_PERMISSIONS_REQUEST_SEND_SMS);
                return false;
            }
        } else { //permission is granted during install
            return true;
        }
    }

    @Override
    protected void onDestroy() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {

        // READ_SMS takes no action either way; for SEND_SMS a denial or cancelled request, which
        // gives an empty result array, silently leaves the user on the entry view.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_SMS: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                }
                return;
            }
            case MY_PERMISSIONS_REQUEST_SEND_SMS: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getnum_and_submit();
                }
                return;
            }
        }
    }

    /**
     * Runs the same confirm, send, store and countdown flow as the pre-23 branch of doOnclick, but
     * it writes no shared preferences, and its timer never changes first_registerActivity, so back
     * stays enabled during this countdown.
     */
    public void getnum_and_submit() {

        if (numberonly.getText().toString().length() == 0) {
            Toast.makeText(getApplicationContext(), "Enter valid mobile number!", Toast.LENGTH_LONG).show();
        } else {

                /*****************sending a alert dialog***********************************/
            AlertDialog.Builder dlgAlert = new AlertDialog.Builder(this);
            dlgAlert.setMessage("Are you sure your phone number is " + numberonly.getText().toString());
            dlgAlert.setTitle("Number Confirmation:");
            dlgAlert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {


        /*********************sending a validation code*************************************/
                    validateCode = sendSmsByManager();
                    if (validateCode.length() == 0) return;

                    AppController.validationCode = validateCode;

                    final String phoneNumber = numberonly.getText().toString();
                    AppController.phoneNumber1 = phoneNumber;

                    phonetxtview.setText(phoneNumber);


                         /*************inserting phone number and validation code into database**********************/
                    MySQLiteHelper db = new MySQLiteHelper(RegisterActivity.this);
                    db.open();
                    db.insertRegDetails(phoneNumber, validateCode, "SENT");
                    db.close();

                    entering_layout.setVisibility(View.GONE);
                    waiting_layout.setVisibility(View.VISIBLE);
                    progress_text.setVisibility(View.VISIBLE);
                    counter = 0;
                    mProgressBar.setProgress(counter);
                    progress_text.setText("0/40 Sec");

                    mCountDownTimer = new CountDownTimer(40000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            counter++;
                            mProgressBar.setProgress(counter);
                            progress_text.setText(counter + "/40 Sec");
                        }

                        @Override
                        public void onFinish() {
                            counter++;
                            mProgressBar.setProgress(counter);

                            new AlertDialog.Builder(RegisterActivity.this)
                                    .setMessage(R.string.verification_fail_msg)
                                    .setPositiveButton("Manual Verification", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();

                                            Intent in = new Intent(RegisterActivity.this, Get_Verfication_Code.class);
                                            startActivity(in);
                                            finish();
                                        }
                                    })
                                    .setNegativeButton("Retry", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();

                                            Intent in = new Intent(RegisterActivity.this, RegisterActivity.class);
                                            startActivity(in);
                                            finish();
                                        }
                                    })
                                    .setCancelable(false)
                                    .show();

                        }
                    };

                    mCountDownTimer.start();
                }
            });//Ok
            dlgAlert.setNegativeButton("Edit", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });//Edit
            dlgAlert.create().show();

        }
    }

    /**
     * While first_registerActivity is 0 the press is ignored; any other value falls through to
     * normal back handling.
     */
    public void onBackPressed() {
        if (first_registerActivity == 0) {


        } else super.onBackPressed();

    }

}
