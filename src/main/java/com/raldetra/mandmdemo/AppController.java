package com.raldetra.mandmdemo;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

import org.acra.ACRA;
import org.acra.annotation.ReportsCrashes;

/**
 * The application: app-wide values shared by the screens, the one Volley request queue and the
 * ACRA error reporter. ACRA 4.6 takes its settings from the ReportsCrashes annotation; with no
 * form URI and no mail address it sends nothing, and reports stay in the app's files.
 */
@ReportsCrashes
public class AppController extends Application {

	private static final String TAG = AppController.class.getSimpleName();

	/**
	 * Prefix of every menu target, and part of the database name, so it never changes.
	 */
	public static final String app_string = "com.raldetra.mandmdemo.";
	public static String app_id = "1";
	public static String gcm_key;
	public static boolean gcm_reg;
	public static String phoneNumber1, phoneNumber2;
	public static String last_update_time;
	public static int first_time = 1;
	public static int normal_search;
	public static String validationCode;

	/**
	 * The server origins written in the app's URLs; serverUrl swaps them for the system property
	 * mandm.server (for example http://127.0.0.1:8123) when it is set.
	 */
	private static final String[] SERVER_ORIGINS = { "http://api.example", "https://api.example", "https://app-server.example" };

	private static AppController mInstance;
	private RequestQueue mRequestQueue;

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		ACRA.init(this);
	}

	public static synchronized AppController getInstance() {
		return mInstance;
	}

	/**
	 * Returns url with its server origin replaced by the mandm.server setting; unchanged when the
	 * setting is empty or url has another origin.
	 */
	public static String serverUrl(String url) {
		String server = System.getProperty("mandm.server");
		if (url == null || server == null || server.length() == 0)
			return url;
		if (server.endsWith("/"))
			server = server.substring(0, server.length() - 1);
		for (String origin : SERVER_ORIGINS) {
			if (url.startsWith(origin)
					&& (url.length() == origin.length() || "/?#".indexOf(url.charAt(origin.length())) >= 0))
				return server + url.substring(origin.length());
		}
		return url;
	}

	/**
	 * Requests may be added from background threads, so the queue is built and started once under
	 * this lock.
	 */
	public synchronized <T> void addToRequestQueue(Request<T> req, String tag) {
		if (mRequestQueue == null) {
			HurlStack stack = new HurlStack(new HurlStack.UrlRewriter() {
				@Override
				public String rewriteUrl(String originalUrl) {
					return serverUrl(originalUrl);
				}
			});
			mRequestQueue = new RequestQueue(new DiskBasedCache(new File(getCacheDir(), "volley")),
					new BasicNetwork(stack));
			mRequestQueue.start();
		}
		req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
		mRequestQueue.add(req);
	}

	/**
	 * Sends message to the open screens (Flash shows it) as a DISPLAY_MESSAGE broadcast.
	 */
	public static void displayMessage(Context context, String message) {
		Intent intent = new Intent(context.getPackageName() + ".DISPLAY_MESSAGE");
		intent.putExtra("message", message);
		context.sendBroadcast(intent);
	}

}
