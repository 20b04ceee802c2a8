package com.raldetra.mandmdemo;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The device id sent with every server request and the notification sound setting, kept in the
 * app's "indigo" preferences.
 */
public class AppUtils {

	SharedPreferences prefs;

	public AppUtils(Context context) {
		prefs = context.getSharedPreferences("indigo", Context.MODE_PRIVATE);
	}

	/**
	 * An empty string until setUUID has stored one.
	 */
	public String getUUID() {
		return prefs.getString("uuid", "");
	}

	public void setUUID(String uuid) {
		prefs.edit().putString("uuid", uuid).apply();
	}

	/**
	 * "mute" or "unmute"; "unmute" until setMute has stored a value.
	 */
	public String getMute() {
		return prefs.getString("mute", "unmute");
	}

	public void setMute(String mute) {
		prefs.edit().putString("mute", mute).apply();
	}

}
