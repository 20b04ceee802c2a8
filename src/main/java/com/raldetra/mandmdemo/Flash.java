/*
 * Runs the splash screen that decides where the app goes at launch. onCreate stores the screen
 * density and package name and fills in the version and title views. It then either starts
 * GetVersionCode, which compares the installed version with the one on the store page, or goes
 * straight to numverification_gcmreg. That method chooses a path from two string resources, the
 * stored registration status and the network state: a first launch offline, the registration
 * screen, or GCM registration followed by loadData. Later progress arrives as DISPLAY_MESSAGE
 * broadcasts, which mHandleMessageReceiver turns into text updates, data loading, navigation or a
 * retry button.
 */
package com.raldetra.mandmdemo;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.jsoup.Jsoup;

public class Flash extends Activity {
	TextView info, appName;
	TextView versionText;
	RelativeLayout outer_layout;
	ProgressBar pBar;
	ConnectionDetector connection;
	SharedPreferences.Editor editor;
	/**
	 * updateType, menuID and page_title are taken from the launching intent's extras and passed on
	 * to PrefetchData; a menu broadcast also overwrites menuID and page_title.
	 */
	String updateType, status, menuID, page_title, num_verification, authRequired;
	AsyncTask<Void, Void, Void> mRegisterTask;
	SharedPreferences prefs;
	RelativeLayout retry;
	File file;
	ProgressBar_DynamicHandling mProgressBarHandler;
	/**
	 * This helper is built with the activity as its context when the field is initialised, and
	 * only DashBoardItemsList uses it; the other methods create their own.
	 */
	MySQLiteHelper db = new MySQLiteHelper(this);
	Activity activity = this;
	/**
	 * The location request further down reuses this same request code.
	 */
	final int MY_PERMISSIONS_READPHONE_STATE = 1;
	AppUtils utils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_flash);

		utils = new AppUtils(this);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int densityDpi = metrics.densityDpi;
		// The density bucket is stored as text, so a value of 480 dpi becomes "480".
		String dash_density = "" + densityDpi;
		//saving the image density in preferences
		SharedPreferences.Editor editor = getSharedPreferences("densi", MODE_PRIVATE).edit();
		editor.putString("dash_density", dash_density);
		editor.putString("app_package_name", getApplicationContext().getPackageName());
		editor.apply();

		info = (TextView) findViewById(R.id.infoText);
		appName = (TextView) findViewById(R.id.textView1);
		outer_layout = (RelativeLayout) findViewById(R.id.outerlayout);
		versionText = (TextView) findViewById(R.id.textView2);
		retry = (RelativeLayout) findViewById(R.id.retry);
		outer_layout.setBackgroundResource(R.drawable.bgimage);
		pBar = (ProgressBar) findViewById(R.id.progressBar1);
		retry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//Restart Flash:
				Intent i = new Intent(Flash.this, Flash.class);
				startActivity(i);
				finish();
				overridePendingTransition(0, 0);

			}
		});
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			String versionname = pInfo.versionName;
			int verCode = pInfo.versionCode;
			System.out.println("Version:" + versionname + " Version Code:" + verCode);
			versionText.setText("V " + versionname);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The app name is styled only when the splash_appname resource is the literal text "true";
		// any other value hides the view.
		if (getResources().getString(R.string.splash_appname).equals("true")) {
			Typeface font = Typeface.createFromAsset(getAssets(), "fonts/KeepCalm-Medium.ttf");
			appName.setTypeface(font);
			appName.setTextColor(Color.parseColor("#FFFFFF"));
			appName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.txt_size));
		} else {
			appName.setVisibility(View.GONE);
		}

		// When first_time is 1, the store version check runs first and calls
		// numverification_gcmreg itself when it is done; otherwise verification starts at once.
		if (AppController.first_time == 1) {
			new GetVersionCode().execute();
		} else
			numverification_gcmreg();


	}

	/**
	 * Scrapes the public store listing for this package in the background, then decides on the UI
	 * thread whether to offer an update before verification goes on.
	 */
	public class GetVersionCode extends AsyncTask<Void, String, String> {
		public String versionname, playstore_link;
		public int verCode;

		@Override
		protected String doInBackground(Void... voids) {

			String newVersion=null;
			playstore_link = "https://play.google.com/store/apps/details?id=" + Flash.this.getApplicationContext().getPackageName() + "&hl=en";
			try {
				 // Any failure, whether a network error, the 30-second timeout, or a page with no
				 // matching element (first() returns null), is swallowed, so the task yields null.
				 newVersion = Jsoup.connect(playstore_link)
						.timeout(30000)
						.userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
						.referrer("http://www.google.com")
						.get()
						.select("div[itemprop=softwareVersion]")
						.first()
						.ownText();
			} catch (Exception e) {
			}
			return newVersion;
		}

		@Override
		protected void onPostExecute(String onlineVersion) {
			super.onPostExecute(onlineVersion);
			try {
				PackageInfo pInfo = Flash.this.getPackageManager().getPackageInfo(getPackageName(), 0);
				versionname = pInfo.versionName;
				verCode = pInfo.versionCode;
			} catch (Exception e) {
			}

			// A null online version skips the prompt. Otherwise the two version names are compared
			// as plain strings, so "1.2".compareTo("1.3") gives -1 and the dialog appears.
			if (onlineVersion != null) {
				int diff = versionname.compareTo(onlineVersion);
				if (diff < 0) {
					new AlertDialog.Builder(Flash.this)
							.setMessage(getResources().getString(R.string.new_onlineversion_msg))
							.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// Continue clears first_time and leaves for the store without
									// calling numverification_gcmreg; only Cancel, or no newer
									// version, moves on to verification.
									AppController.first_time = 0;
									String appPackageName = getPackageName();
									try {
										startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
									} catch (ActivityNotFoundException anfe) {
										// If no app handles the market: scheme,
										// ActivityNotFoundException is caught and the same listing
										// is opened through the https store address.
										startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
									}


								}
							})
							.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									numverification_gcmreg();
								}
							})
							.setCancelable(false)
							.show();
				} else
					numverification_gcmreg();

			} else
				numverification_gcmreg();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pBar.setVisibility(View.VISIBLE);
		}
	}

	/*
	 * mHandleMessageReceiver - receive the message and load data based on the
	 * conditions
	 */
	private BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The extras are checked in a fixed order and only the first match is acted on, so a
			// broadcast that carries several keys is handled as the earliest one in this chain.
			if (intent.hasExtra("message")) {
				String newMessage = intent.getExtras().getString("message");
				WakeLocker.acquire(Flash.this);
				if (info != null) {

					info.setTextColor(Color.parseColor("#000000"));
					info.setText(newMessage);
					// Only the "no items" text and the "not authorised" text hide the spinner; any
					// other message leaves it running.
					if (newMessage.equals(getResources().getString(R.string.no_items_msg)))
						pBar.setVisibility(View.GONE);
					else if (newMessage.equals("You are not authorised to view this content"))
						pBar.setVisibility(View.GONE);

				}
				WakeLocker.release();
			} else if (intent.hasExtra("loading")) {
				if (info != null) {
					info.setTextColor(Color.parseColor("#8E8E8E"));
				}
				info.setText("Loading data from server");

				DisplayMetrics dm = getResources().getDisplayMetrics();
				int densityDpi = dm.densityDpi;
				String density = "" + densityDpi;

				// The density is read again here and passed to loadData in the same text form that
				// onCreate stores.
				loadData(density);

			} else if (intent.hasExtra("loadingfinish")) {
				if (info != null) {
					info.setTextColor(Color.parseColor("#8E8E8E"));
				}
				info.setText("Loading finished");
				DashBoardItemsList();
			} else if (intent.hasExtra("finishFlash")) {
				finish();
			} else if (intent.hasExtra("updatedType")) {
				String showView = intent.getStringExtra("updatedType");
				// Flash is the default target, so an unknown update type, or a menu id with no
				// stored model, restarts the splash screen.
				Intent i = new Intent(activity, Flash.class);
				if (showView.equalsIgnoreCase("message")) {
					i = new Intent(activity, Messages.class);
				} else if (showView.equalsIgnoreCase("menu")) {
					MySQLiteHelper db = new MySQLiteHelper(Flash.this);
					db.open();
					menuID = intent.getStringExtra("menu_id");
					page_title = intent.getStringExtra("title");
					MenuModel menu = db.getMenuModelForId(menuID);
					System.out.println("Notification.. Menumodel menu" + menu);

					System.out.println("The title is: " + page_title);

					if (menu != null) {
						String target = menu.getTarget();

						// The target is matched against AppController.app_string plus a suffix.
						// html and url open WebActivity, menu opens Menus, and gallery opens
						// Gallery; any other target leaves the intent pointing at Flash.
						if (target.equals(AppController.app_string + "html") || target.equals(AppController.app_string + "url")) {
							//Show HTML Module
							i = new Intent(activity, WebActivity.class);
							// WebActivity receives the id as an int parsed from menuID, while
							// Menus and Gallery receive the raw string. Gallery's "dashboard"
							// extra is a boolean, but Menus gets the string "dashboard".
							i.putExtra("id", Integer.parseInt(menuID));
							i.putExtra("url", db.getText(Integer.parseInt(menuID)));
							i.putExtra("title", page_title);
						} else if (target.equals(AppController.app_string + "menu")) {
							//Show Sub Menu items
							i = new Intent(activity, Menus.class);
							i.putExtra("id", menuID);
							i.putExtra("dashboard", "dashboard");
							i.putExtra("title", page_title);
						} else if (target.equals(AppController.app_string + "gallery")) {
							//Show Gallery Activity
							i = new Intent(activity, Gallery.class);
							i.putExtra("id", menuID);
							i.putExtra("dashboard", true);
							i.putExtra("title", page_title);
						}
					} else
						i = new Intent(activity, Flash.class);

					db.close();
				}

				startActivity(i);
				finish();
			} else if (intent.hasExtra("nothingmsg")) {
				String showMsg = intent.getStringExtra("nothingmsg");
				new AlertDialog.Builder(Flash.this).setMessage(showMsg).setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				}).setCancelable(false).show();
			} else if (intent.hasExtra("ErrorResponse")) {
				// ErrorResponse and JsonException are handled the same way: the spinner is hidden
				// and the retry area appears, whose click handler restarts Flash.
				if (info != null) {
					pBar.setVisibility(View.INVISIBLE);
					retry.setVisibility(View.VISIBLE);
					info.setTextColor(Color.parseColor("#8E8E8E"));
					info.setText("Error Occured while loading data.");
				}
			} else if (intent.hasExtra("JsonException")) {
				if (info != null) {
					pBar.setVisibility(View.INVISIBLE);
					retry.setVisibility(View.VISIBLE);
					info.setTextColor(Color.parseColor("#8E8E8E"));
					info.setText("Error Occured while loading data.");
				}
			}
		}

	};

	@Override
	protected void onDestroy() {
		try {
			// The receiver is registered only on the two loading paths of numverification_gcmreg,
			// and unregisterReceiver throws IllegalArgumentException for a receiver that was never
			// registered. The try block absorbs that case, along with any failure in
			// GCMRegistrar.onDestroy.
			unregisterReceiver(mHandleMessageReceiver);
			GCMRegistrar.onDestroy(this);
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	public void loadData(String density) {
		retry.setVisibility(View.GONE);
		// The literal "gcmkey" is the default when no key has been stored, so finding it means no
		// registration id has been saved yet.
		AppController.gcm_key = getSharedPreferences("indigo", MODE_PRIVATE).getString("gcmkey", "gcmkey");

		if (AppController.gcm_key.equals("gcmkey")) {
			GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
			//Until GCM gives the id, GCMIntentService's "loading" broadcast calls loadData again
			if (!GCMRegistrar.getRegistrationId(this).equals("")) {
				Intent i = new Intent(this, Flash.class);
				startActivity(i);
				finish();
				overridePendingTransition(0, 0);
			}

		} else {
			// With a stored key, prefetching runs with the extras captured from the launching
			// intent and the current density.
			PrefetchData prefetch = new PrefetchData(this, updateType, menuID, density, page_title);
			prefetch.execute();
		}

	}

	private void DashBoardItemsList() {

		db.open();
		String dashboard_name = db.getDashboardItems("dashboard");

		db.close();
		DashBoard_Select dashboardSelect = new DashBoard_Select();

		Class dashboardActivity = dashboardSelect.DashBoard_Activity(dashboard_name); //Get the Activity

		// The search mode flag is reset to 0 before the dashboard opens. Flash itself is not
		// finished here.
		AppController.normal_search = 0;
		Intent i = new Intent(getApplicationContext(), dashboardActivity);
		overridePendingTransition(0, 0);
		startActivity(i);

	}

	private void saveImageToSD(Bitmap bmp) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
	}

	/**
	 * Gives the default display size as text; a 1080x1920 screen yields "h:1920w:1080". Below API
	 * 13 the older getWidth and getHeight calls are used.
	 */
	@SuppressWarnings("unused")
	private String getWidthXHeight() {
		Point size = new Point();
		WindowManager w = getWindowManager();
		int measuredWidth;
		int measuredHeight;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			w.getDefaultDisplay().getSize(size);

			measuredWidth = size.x;
			measuredHeight = size.y;
		} else {
			Display d = w.getDefaultDisplay();
			measuredWidth = d.getWidth();
			measuredHeight = d.getHeight();
		}
		return "h:" + measuredHeight + "w:" + measuredWidth;

	}

	public void numverification_gcmreg() {
		pBar.setVisibility(View.VISIBLE);
		//Auth Required and Status
		authRequired = getResources().getString(R.string.authrequired);
		num_verification = getResources().getString(R.string.numverification);
		MySQLiteHelper db = new MySQLiteHelper(this);
		db.open();
		status = db.getRegStatus();
		AppController.phoneNumber1 = db.getRegisteredMobileNo();
		// A missing first_time preference counts as "1", so on a first launch without a network
		// the user gets the settings prompt and the retry button instead of any loading.
		if (getSharedPreferences("indigo", MODE_PRIVATE).getString("first_time", "1").equals("1") && !NetworkInformation.isNetworkAvailable(this)) {
			pBar.setVisibility(View.INVISIBLE);
			retry.setVisibility(View.VISIBLE);
			findViewById(R.id.infoText).setVisibility(View.INVISIBLE);
			new AlertDialog.Builder(this)
					.setMessage("You are not connected to internet. Go to network settings?")
					.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Intent settingsIntent = new Intent(Settings.ACTION_SETTINGS);
							//Launch the Intent
							activity.startActivityForResult(settingsIntent, 9003);
						}
					})
					.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					})
					.setCancelable(false)
					.show();

		} else if (num_verification.equals("false")) {
			MySQLiteHelper dbb = new MySQLiteHelper(this);
			dbb.open();
			dbb.insertRegDetails("0000000000", "123456", "SENT");
			dbb.close();
			AppController.phoneNumber1 = "0000000000";
			SharedPreferences.Editor editor = getSharedPreferences("user_number", MODE_PRIVATE).edit();
			editor.putString("user_number", "0000000000");
			editor.apply();
			registerReceiver(mHandleMessageReceiver, new IntentFilter(getApplicationContext().getPackageName() + ".DISPLAY_MESSAGE"));
			if (getIntent().getExtras() != null) {
				updateType = getIntent().getExtras().getString("update_type");
				menuID = getIntent().getExtras().getString("menu_id");
				page_title = getIntent().getExtras().getString("title");
			}
			connection = new ConnectionDetector(Flash.this);
			if (connection.isConnectingToInternet()) {
				// An empty registration id starts an asynchronous GCM registration. A non-empty
				// one is saved under "gcmkey" in the "indigo" preferences, which loadData reads
				// back.
				String regId = GCMRegistrar.getRegistrationId(this);
				if (regId.equals("")) {
					GCMRegistrar.register(Flash.this, "YOUR_GCM_SENDER_ID");
				} else {
					prefs = getSharedPreferences("indigo", MODE_PRIVATE);
					editor = prefs.edit();
					editor.putString("gcmkey", regId);
					editor.apply();
					AppController.gcm_key = regId;
					AppController.gcm_reg = true;
				}
				DisplayMetrics dm = getResources().getDisplayMetrics();
				int densityDpi = dm.densityDpi;
				String density = "" + densityDpi;
				// In this branch, the value just assigned is replaced by GCMIntentService.regID
				// before loadData runs.
				AppController.gcm_key = GCMIntentService.regID;
				loadData(density);
			} else {
				// Without a connection, the dashboard opens from data already stored locally.
				DashBoardItemsList();
				pBar.setVisibility(View.INVISIBLE);
			}

		}
		//Before Register & Authrequired = True & Status Not Set
		else if (authRequired.equalsIgnoreCase("true") && (status == null || status.trim().length() <= 0 || status.trim().equalsIgnoreCase("SENT"))){
			Intent in = new Intent(activity, RegisterActivity.class);
			in.putExtra("status", status);
			startActivity(in);
			finish();
		} else if (authRequired.equalsIgnoreCase("false") || status.equalsIgnoreCase("SUCCESS")) {
			registerReceiver(mHandleMessageReceiver, new IntentFilter(getApplicationContext().getPackageName() + ".DISPLAY_MESSAGE"));
			if (getIntent().getExtras() != null) {
				updateType = getIntent().getExtras().getString("update_type");
				menuID = getIntent().getExtras().getString("menu_id");
				page_title = getIntent().getExtras().getString("title");
			}
			connection = new ConnectionDetector(Flash.this);
			if (connection.isConnectingToInternet()) {
				// checkDevice is called only on this path, before the registration id is read.
				GCMRegistrar.checkDevice(this);

				String regId = GCMRegistrar.getRegistrationId(this);
				if (regId.equals("")) {
					GCMRegistrar.register(Flash.this, "YOUR_GCM_SENDER_ID");
				} else {
					prefs = getSharedPreferences("indigo", MODE_PRIVATE);
					editor = prefs.edit();
					editor.putString("gcmkey", regId);
					editor.apply();
					AppController.gcm_key = regId;
					AppController.gcm_reg = true;

				}
				DisplayMetrics dm = getResources().getDisplayMetrics();
				int densityDpi = dm.densityDpi;
				String density = "" + densityDpi;
				loadData(density);
			} else {
				DashBoardItemsList();
				pBar.setVisibility(View.INVISIBLE);
			}
		} else {
			info = (TextView) findViewById(R.id.infoText);
			info.setTextColor(Color.parseColor("#8E8E8E"));
			info.setText("Please register to use the Application");
		}
		db.close();
	}

	/**
	 * Below API 23 this returns true without reading the device id. On newer versions, when the
	 * permission is granted it passes the telephony device id to utils.setUUID; otherwise it
	 * starts an asynchronous request and returns false.
	 */
	public boolean isReadPhoneStatePermissionGranted() {
		boolean isLoaded = true;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
				isLoaded = true;
				//UUID
				TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				String uuid = telephonyManager.getDeviceId();
				utils.setUUID(uuid);

			} else {
				isLoaded = false;
				requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, MY_PERMISSIONS_READPHONE_STATE);
			}
		}
		return isLoaded;
	}

	public boolean isLocationFetchGranted() {
		boolean isLoaded = true;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
				isLoaded = true;
				//UUID
				TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				String uuid = telephonyManager.getDeviceId();
				utils.setUUID(uuid);

			} else {
				isLoaded = false;
				requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_READPHONE_STATE);
			}
		}
		return isLoaded;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
	                                       String permissions[], int[] grantResults) {
		switch (requestCode) {
			// Both permission requests arrive here because they share one request code. An empty
			// grantResults array means the request was cancelled.
			case MY_PERMISSIONS_READPHONE_STATE: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				}
				return;
			}
		}
	}

}
