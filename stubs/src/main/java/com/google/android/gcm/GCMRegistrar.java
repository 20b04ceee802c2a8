/*
 * Stand-in for the GCM client library (com.google.android.gcm), which no registry serves. Nothing
 * leaves the device: register() makes a local registration id, keeps it in the library's own
 * preferences and delivers it the way the GCM service does, as a REGISTRATION broadcast to the
 * app's own package. deliverMessage and deliverError hand the app a push or an error the same way.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.UUID;

public final class GCMRegistrar {

	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	private static final String PREFS = "com.google.android.gcm";
	private static final String KEY_REG_ID = "regId";
	private static final String KEY_ON_SERVER = "onServer";

	private GCMRegistrar() {
	}

	/** Every device can take the local stand-in, so there is nothing to check. */
	public static void checkDevice(Context context) {
	}

	/**
	 * Keeps the stored id when there is one (as GCM gives a registered app the same id again),
	 * else makes a new one, and broadcasts it to the app.
	 */
	public static void register(Context context, String... senderIds) {
		String regId = getRegistrationId(context);
		if (regId.equals("")) {
			regId = "local-" + UUID.randomUUID();
			setRegistrationId(context, regId);
		}
		Intent intent = new Intent(ACTION_REGISTRATION);
		intent.putExtra("registration_id", regId);
		send(context, intent);
	}

	/** Clears the stored id and broadcasts "unregistered" carrying the id that was cleared. */
	public static void unregister(Context context) {
		String regId = getRegistrationId(context);
		setRegistrationId(context, "");
		setRegisteredOnServer(context, false);
		Intent intent = new Intent(ACTION_REGISTRATION);
		intent.putExtra("unregistered", regId);
		send(context, intent);
	}

	/** The stored registration id, "" when none. */
	public static String getRegistrationId(Context context) {
		return prefs(context).getString(KEY_REG_ID, "");
	}

	public static void setRegisteredOnServer(Context context, boolean flag) {
		prefs(context).edit().putBoolean(KEY_ON_SERVER, flag).commit();
	}

	/** Nothing is held for the context, so there is nothing to release. */
	public static void onDestroy(Context context) {
	}

	/**
	 * Delivers a push as the GCM service would: a RECEIVE broadcast with these extras. Extras
	 * "message_type" = "deleted_messages" and "total_deleted" make it a deleted-messages notice.
	 */
	public static void deliverMessage(Context context, Bundle extras) {
		Intent intent = new Intent(ACTION_RECEIVE);
		if (extras != null) {
			intent.putExtras(extras);
		}
		send(context, intent);
	}

	/** Delivers a registration error, e.g. "SERVICE_NOT_AVAILABLE" or "ACCOUNT_MISSING". */
	public static void deliverError(Context context, String errorId) {
		Intent intent = new Intent(ACTION_REGISTRATION);
		intent.putExtra("error", errorId);
		send(context, intent);
	}

	static void setRegistrationId(Context context, String regId) {
		prefs(context).edit().putString(KEY_REG_ID, regId).commit();
	}

	private static void send(Context context, Intent intent) {
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
