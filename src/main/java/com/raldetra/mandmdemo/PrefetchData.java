/*
 * Checks a remote service for content updates and, when there is one, runs a chain of three queued
 * Volley GET requests: update check, then display settings, then the full content download.
 * doInBackground only queues the first request, and each later step is started from the previous
 * response listener, so the work finishes after the AsyncTask has returned. Results go to the
 * local SQLite helper, to the "indigo", "background" and "background_thumbnail" preference files,
 * and to static fields on AppController that the steps share, such as phoneNumber1 and
 * last_update_time. Every outcome is reported as a broadcast whose action is the package name plus
 * ".DISPLAY_MESSAGE", told apart by its extras.
 */
package com.raldetra.mandmdemo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gcm.GCMRegistrar;

import java.util.ArrayList;

import org.acra.ACRA;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrefetchData extends AsyncTask<Void, Void, Void> {
	/**
	 * Device identifier from AppUtils, sent as the uuid query parameter on all three requests.
	 */
	String UUID;
	Context context;
	/**
	 * Helper opened and closed around each use; the constructor and getMyBackgroundDash reuse this
	 * instance, while makeUpdateRequest creates its own.
	 */
	MySQLiteHelper db;
	AppUtils utils;
	/**
	 * The two URL fields start as bare endpoints and have their query strings appended in place
	 * when the request is built; an AsyncTask executes only once, so each instance appends once.
	 */
	String update_check_url, get_data_url, updateType, menuID, density,
			page_title;

	/**
	 * Runs on the calling thread and reads the registered mobile number into the shared
	 * AppController.phoneNumber1 before any request is built.
	 */
	public PrefetchData(Context context, String updateType, String menuID,
			String density, String page_title) {
		this.context = context;
		update_check_url = "https://api.example/api.php?api=update";
		get_data_url = "https://api.example/api.php?api=get_updates_2";
		this.updateType = updateType;
		this.menuID = menuID;
		this.density = density;
		this.page_title = page_title;
		db = new MySQLiteHelper(context);
		db.open();
		AppController.phoneNumber1 = db.getRegisteredMobileNo();
		db.close();
		utils = new AppUtils(context);
		UUID = utils.getUUID();
	}

	@Override
	protected Void doInBackground(Void... params) {
		// Only queues the request and returns at once; the responses arrive later through the
		// listeners, not through this method's result.
		makeStringUpdateCheck();
		return null;
	}

	private void makeStringUpdateCheck() {
		// Holds the server time saved after the last full download (see makeUpdateRequest), or "0"
		// if no download has been saved yet.
		AppController.last_update_time = context.getSharedPreferences(
				"indigo", Context.MODE_PRIVATE).getString(
				"updatetime", "0");
		// With no registered number, phone1 falls back to the SIM's line number; Uri.encode
		// escapes it, so "+15551234" is sent as "%2B15551234". phone2 and gcmid are appended
		// without encoding.
		update_check_url = update_check_url + "&appid=" + AppController.app_id
				+ "&gcmid=" + AppController.gcm_key + "&phone1="
				+ Uri.encode(AppController.phoneNumber1 == null ? ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number() : AppController.phoneNumber1) + "&phone2="
				+ AppController.phoneNumber2 + "&time="
				+ Uri.encode(AppController.last_update_time) + "&uuid=" + UUID;

		Log.d("update check url", "update check url:" + update_check_url);

		StringRequest strReq = new StringRequest(Request.Method.GET,
				update_check_url, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.d("update check response",
								"update  check response:\n" + response);
						try {
							JSONObject obj = new JSONObject(response);

							// A status of "ok" marks this device as registered on the server for
							// GCM; any other status goes to the remark branch.
							if (obj.getString("status").equalsIgnoreCase("ok")) {
								GCMRegistrar.setRegisteredOnServer(
										PrefetchData.this.context, true);
								JSONObject result = obj.getJSONObject("result");
								// Only an "update" value of "true" starts the rest of the chain;
								// any other value ends loading at once with a loadingfinish
								// broadcast.
								if (result.getString("update")
										.equalsIgnoreCase("true")) {
									// Kept only in memory for now; it is saved to preferences only
									// after the full download has been written to the database.
									AppController.last_update_time = result
											.getString("last_update");
									// mark that the background has to be blurred again
									SharedPreferences preferences_blur = context.getSharedPreferences("indigo", Context.MODE_PRIVATE);
									SharedPreferences.Editor editor_blur = preferences_blur.edit();
									editor_blur.putString("blurred_bg", "blurred_bg");
									editor_blur.commit();

									// Starts the settings request, whose listener then starts
									// makeUpdateRequest.
									getMyBackgroundDash();
								} else {
									Intent intent = new Intent(
											context.getApplicationContext()
													.getPackageName()
													+ ".DISPLAY_MESSAGE");
									intent.putExtra("loadingfinish", true);
									context.sendBroadcast(intent);

								}
							} else {
								// getString throws if "remark" is missing, which sends control to
								// the catch block and its JsonException broadcast instead.
								String error = obj.getString("remark");
								Intent intent = new Intent(
										context.getApplicationContext()
												.getPackageName()
												+ ".DISPLAY_MESSAGE");
								intent.putExtra("message", error);
								context.sendBroadcast(intent);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ACRA.getErrorReporter().handleException(e);

							// Malformed JSON is reported to ACRA and to listeners through the
							// JsonException extra.
							Intent intent = new Intent(context
									.getApplicationContext().getPackageName()
									+ ".DISPLAY_MESSAGE");
							intent.putExtra("JsonException", true);
							context.sendBroadcast(intent);
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						VolleyLog.d("Nzm", "Error: " + error.getMessage());

						// Any network or HTTP failure clears the registered-on-server flag, so the
						// next check runs with it unset even if an earlier check succeeded.
						GCMRegistrar.setRegisteredOnServer(context,
								false);

						Intent intent = new Intent(context.getPackageName()
								+ ".DISPLAY_MESSAGE");
						intent.putExtra("ErrorResponse", true);
						context.sendBroadcast(intent);

					}
				});
		// Timeout of 60 seconds with zero retries, so each request is sent once and fails after a
		// single timeout.
		strReq.setRetryPolicy(new DefaultRetryPolicy(
				60 * 1000, 0,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// The tag names this request in the shared queue, for example so it can be cancelled by
		// tag.
		AppController.getInstance().addToRequestQueue(strReq,
				"Update_Check_Req");

	}

	/**
	 * Started only from the settings response; it reuses the same query parameters plus density
	 * and the last_update value kept from the update check.
	 */
	private void makeUpdateRequest() {

		get_data_url = get_data_url + "&appid=" + AppController.app_id
				+ "&gcmid=" + AppController.gcm_key + "&phone1="
				+ Uri.encode(AppController.phoneNumber1 == null ? ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number() : AppController.phoneNumber1) + "&phone2="
				+ AppController.phoneNumber2 + "&time="
				+ Uri.encode(AppController.last_update_time) + "&density=" + density
				+ "&uuid=" + UUID;
		Log.d("update url", "update url:" + get_data_url);

		StringRequest strReq = new StringRequest(Request.Method.GET,
				get_data_url, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.d("update response", "update response:\n"
								+ response);
						try {
							JSONObject obj = new JSONObject(response);

							if (obj.getString("status").equalsIgnoreCase("ok")) {

								JSONObject result = obj.getJSONObject("result");

								/** ADDING MENU **/
								ArrayList<MenuModel> menulist = new ArrayList<MenuModel>();
								// Every section is parsed into lists before the database is
								// touched, so a missing required key such as "menu" or a menu's
								// "text" throws here and leaves the stored data as it was.
								JSONArray menus = result.getJSONArray("menu");
								for (int i = 0; i < menus.length(); i++) {
									JSONObject menu = menus.getJSONObject(i);
									// Every backslash is removed, so a JSON value that decodes to
									// "Tom\'s" is stored as "Tom's".
									MenuModel model = new MenuModel(
											menu.getString("text").replace(
													"\\",""));
									// optInt yields 0 for a missing or non-numeric id, while
									// getString makes "text" and "target" required.
									model.setId(menu.optInt("id"));
									model.setParent_id(menu
											.optInt("parentid"));
									// Targets are stored with AppController.app_string prefixed to
									// the server value.
									model.setTarget(AppController.app_string
											+ menu.getString("target"));
									model.setSort_order(menu.optInt("sortorder"));
									menulist.add(model);
								}

								/** ADDING DASHBOARD **/
								ArrayList<DashboardModel> dashboard = new ArrayList<DashboardModel>();
								JSONArray dashboardArr = result
										.getJSONArray("dashboard");
								for (int i = 0; i < dashboardArr.length(); i++) {
									JSONObject item = dashboardArr
											.getJSONObject(i);
									DashboardModel model = new DashboardModel();
									model.setId(item.optInt("id"));
									model.setText(item.getString("text")
											.replace("\\",""));
									model.setTarget(AppController.app_string
											+ item.getString("target"));
									model.setSort_order(item.optInt("sortorder"));
									model.setIcon(item.getString("icon"));
									model.setButton_bg_image(item
											.getString("button_bg_image"));
									model.setText_color(item
											.getString("text_color"));
									dashboard.add(model);
								}

								/** ADDING Galleries **/
								ArrayList<Gallery_Model> gallery = new ArrayList<Gallery_Model>();
								JSONArray galleryArr = result
										.getJSONArray("galleries");
								for (int i = 0; i < galleryArr.length(); i++) {
									JSONObject item = galleryArr
											.getJSONObject(i);
									Gallery_Model model = new Gallery_Model();
									model.setId(item.optInt("id"));
									model.setImage(item.getString("image"));
									model.setCaption(item.getString("caption")
											.replace("\\",""));
									model.setAdded_on(item
											.getString("added_on"));
									model.setThumbnail(item
											.getString("thumbnail"));
									model.setMenu_id(item.optInt("menu_id"));
									gallery.add(model);
								}

								/** ADDING ENTITIES **/
								ArrayList<EntityModel> entities = new ArrayList<EntityModel>();
								JSONArray entityArr = result
										.getJSONArray("entities");
								for (int i = 0; i < entityArr.length(); i++) {
									JSONObject item = entityArr.getJSONObject(i);
									EntityModel model = new EntityModel();

									model.setId(item.optInt("id"));
									model.setMenu_id(item.optInt("menu_id"));
									model.setProperty(item.getString("property").replace("\\",""));
									model.setValue(item.getString("value"));
									model.setTail(item.getString("tail").replace("\\",""));

									entities.add(model);
								}
								
								/** ADDING Form Fields **/
								ArrayList<Form_Model> form = new ArrayList<Form_Model>();
								JSONArray formArr = result.getJSONArray("formfields");
								for (int i = 0; i < formArr.length(); i++) {
									JSONObject item = formArr
											.getJSONObject(i);
									Form_Model model = new Form_Model();

									model.setId(item.optInt("id"));
									// Form fields use optString throughout, so a missing key
									// becomes an empty string instead of failing the whole update.
									model.setinput_type(item.optString("input_type"));
									model.set_name(item.optString("name"));
									model.set_label(item.optString("label").replace("\\",""));
									model.set_value(item.optString("value").replace("\\",""));
									model.set_required(item.optString("required"));
									model.set_sort(item.optInt("sort"));
									model.setMenu_id(item.optInt("menu_id"));
									
									form.add(model);
								}

								/** ADDING About and Disclaimer **/
								ArrayList<AboutDisclaimer_Model> about = new ArrayList<AboutDisclaimer_Model>();
								// This section is optional: when the array is absent the loop body
								// never runs and an empty list is inserted.
								JSONArray aboutArr = result.optJSONArray("about_disclaimer");
								for (int i = 0; aboutArr != null && i < aboutArr.length(); i++) {
									JSONObject item = aboutArr.getJSONObject(i);
									AboutDisclaimer_Model model = new AboutDisclaimer_Model();

									model.set_name(item.optString("name"));
									model.set_phone(item.optString("phone"));
									model.set_email(item.optString("email"));
									model.set_address(item.optString("address"));
									model.set_domain(item.optString("domain"));
									model.set_logo(item.optString("logo"));
									model.set_disclaimer_link(item.optString("disclaimer_link"));

									about.add(model);
								}

								MySQLiteHelper db = new MySQLiteHelper(context);
								db.open();
								// All tables are cleared and then refilled, so the download
								// replaces the stored content completely instead of merging with
								// it.
								db.cleartables();
								db.insertMenus(menulist);
								db.insertDashboard(dashboard);
								db.insertEntities(entities);
								db.insertGallery(gallery);
								db.insertForm(form);
								db.insertAboutDisclaimer(about);
								db.close();

								SharedPreferences preferences = context
										.getSharedPreferences("indigo",
												Context.MODE_PRIVATE);
								SharedPreferences.Editor editor = preferences
										.edit();
								// Saving the time only here means a failed download leaves the old
								// time in place, and the next check asks again from that time.
								editor.putString("updatetime",
										AppController.last_update_time);
								editor.commit();
								
								SharedPreferences firstTimePreferences = context.getSharedPreferences(
										"indigo", Context.MODE_PRIVATE);
								SharedPreferences.Editor firstTimeEditor = firstTimePreferences.edit();
								firstTimeEditor.putString("first_time", "0");

								// apply writes in the background, unlike the synchronous commit
								// calls used for the other preference writes.
								firstTimeEditor.apply();
								Intent intent = new Intent(
										context.getApplicationContext()
												.getPackageName()
												+ ".DISPLAY_MESSAGE");

								// A non-empty updateType sends updatedType, plus menu_id and title
								// only when a menuID was also given; otherwise the receiver just
								// gets loadingfinish.
								if (updateType != null
										&& updateType.length() > 0) {
									intent.putExtra("updatedType", updateType);
									if (menuID != null && menuID.length() > 0) {
										intent.putExtra("menu_id", menuID);
										intent.putExtra("title", page_title);
									}
								} else {
									intent.putExtra("loadingfinish", true);
								}
								context.sendBroadcast(intent);
							} else {
								String error = obj.getString("remark");
								// A rejected download shows the remark as a toast and through
								// AppController.displayMessage, but sends no JsonException or
								// ErrorResponse broadcast.
								Toast.makeText(context, error,
										Toast.LENGTH_LONG).show();
								AppController.displayMessage(context, error);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ACRA.getErrorReporter().handleException(e);

							Intent intent = new Intent(context
									.getApplicationContext().getPackageName()
									+ ".DISPLAY_MESSAGE");
							intent.putExtra("JsonException", true);
							context.sendBroadcast(intent);
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						VolleyLog.d("Nzm", "Error: " + error.getMessage());

						GCMRegistrar.setRegisteredOnServer(context,
								false);

						Intent intent = new Intent(context.getPackageName()
								+ ".DISPLAY_MESSAGE");
						intent.putExtra("ErrorResponse", true);
						context.sendBroadcast(intent);

					}
				});
		strReq.setRetryPolicy(new DefaultRetryPolicy(
				60 * 1000, 0,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		AppController.getInstance().addToRequestQueue(strReq, "Get_Update_Req");

	}

	/**
	 * Re-reads the registered number through the shared db field, requests settings sized to this
	 * screen, stores each recognised property, and then always starts the full download.
	 */
	public void getMyBackgroundDash() {

		db.open();
		AppController.phoneNumber1 = db.getRegisteredMobileNo();
		db.close();
		String url = "https://api.example/api.php?api=get_settings_2"
				+ "&appid="
				+ AppController.app_id
				+ "&phone1="
				+ Uri.encode(AppController.phoneNumber1 == null ? ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number() : AppController.phoneNumber1)
				+ "&screen="
				+ getWidthXHeight()
				+ "&uuid=" + UUID;
		StringRequest strReq = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {

						try {
							JSONObject obj = new JSONObject(response);

							if (obj.getString("status").equalsIgnoreCase("ok")) {
								JSONArray urlarr = obj.getJSONArray("result");
								// Entries are dispatched by their "property" value, compared
								// case-insensitively; unknown properties are skipped.
								for (int i = 0; i < urlarr.length(); i++) {
									JSONObject o = urlarr.getJSONObject(i);

									if (o.optString("property")
											.equalsIgnoreCase(
													"dashboard")) {
										// The settings table is cleared before each dashboard
										// insert, so if several dashboard entries arrive only the
										// last one stays stored.
										db.open();
										db.clearSettings();
										db.insertSettings(o.optString("id"),
												o.optString("property"),
												o.optString("value"));
										db.close();
									} else if (o
											.optString("property")
											.equalsIgnoreCase(
													"background_image")) {
										// The background image is saved in its own "background"
										// preference file, not in "indigo".
										String background = o
												.optString("value");
										SharedPreferences preferences = context
												.getSharedPreferences(
														"background",
														Context.MODE_PRIVATE);
										SharedPreferences.Editor editor = preferences
												.edit();
										editor.putString("background",
												background);
										editor.commit();

									} else if (o
											.optString("property")
											.equalsIgnoreCase(
													"background_thumbnail")) {
										String bg_thumb = o.optString("value");
										SharedPreferences preferences = context
												.getSharedPreferences(
														"background_thumbnail",
														Context.MODE_PRIVATE);

										SharedPreferences.Editor editor = preferences
												.edit();
										editor.putString(
												"background_thumbnail",
												bg_thumb);
										editor.commit();

										// The thumbnail value is passed to BlurredAsynctask
										// together with 25, alongside the blurred_bg flag set
										// during the update check.
										BlurredAsynctask blurTask = new BlurredAsynctask(
												context, 25);
										blurTask.execute(bg_thumb);

									}

								}

							}

							// Reached after both an "ok" and a non-"ok" settings status, so the
							// download goes ahead even when settings were refused; a JSON error
							// stops the chain.
							makeUpdateRequest();

						} catch (JSONException e) {
							e.printStackTrace();
							ACRA.getErrorReporter().handleException(e);

							Intent intent = new Intent(context
									.getApplicationContext().getPackageName()
									+ ".DISPLAY_MESSAGE");
							intent.putExtra("JsonException", true);
							context.sendBroadcast(intent);

						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						VolleyLog.d("Nzm", "Error: " + error.getMessage());

						GCMRegistrar.setRegisteredOnServer(context,
								false);

						Intent intent = new Intent(context.getPackageName()
								+ ".DISPLAY_MESSAGE");
						intent.putExtra("ErrorResponse", true);
						context.sendBroadcast(intent);

					}
				});
		strReq.setRetryPolicy(new DefaultRetryPolicy(
				60 * 1000, 0,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		AppController.getInstance().addToRequestQueue(strReq, "Get_Settings_Req");
	}

	/**
	 * Reports the default display's size; API 13 and later use Display.getSize, older versions use
	 * the deprecated getWidth and getHeight.
	 */
	private String getWidthXHeight() {
		Point size = new Point();
		int width, height;
		WindowManager w = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			w.getDefaultDisplay().getSize(size);
			width = size.x;
			height = size.y;
		} else {
			Display d = w.getDefaultDisplay();
			width = d.getWidth();
			height = d.getHeight();
		}
		// Height comes first, so a 1080 by 1920 portrait screen gives "h:1920w:1080".
		return "h:" + height + "w:" + width;
	}

}
