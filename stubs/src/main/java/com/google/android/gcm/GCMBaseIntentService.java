/*
 * Stand-in for the GCM client library's base intent service, which no registry serves: it reads
 * the intents GCMBroadcastReceiver passes on and calls the app's callbacks for a registration, an
 * unregistration, an error, a message or a deleted-messages notice.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

	private final String[] senderIds;

	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService");
		this.senderIds = senderIds;
	}

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	/** A deleted-messages notice: the server dropped this many messages for the device. */
	protected void onDeletedMessages(Context context, int total) {
	}

	/** Called for SERVICE_NOT_AVAILABLE; true (the default) registers again. */
	protected boolean onRecoverableError(Context context, String errorId) {
		return true;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Context context = getApplicationContext();
		String action = intent.getAction();
		if (GCMRegistrar.ACTION_REGISTRATION.equals(action)) {
			String regId = intent.getStringExtra("registration_id");
			String unregistered = intent.getStringExtra("unregistered");
			String error = intent.getStringExtra("error");
			if (regId != null) {
				GCMRegistrar.setRegistrationId(context, regId);
				onRegistered(context, regId);
			} else if (unregistered != null) {
				GCMRegistrar.setRegistrationId(context, "");
				onUnregistered(context, unregistered);
			} else if (error != null) {
				if ("SERVICE_NOT_AVAILABLE".equals(error)) {
					if (onRecoverableError(context, error)) {
						GCMRegistrar.register(context, senderIds);
					}
				} else {
					onError(context, error);
				}
			}
		} else if (GCMRegistrar.ACTION_RECEIVE.equals(action)) {
			if ("deleted_messages".equals(intent.getStringExtra("message_type"))) {
				// GCM sends the count as a string; a number is taken as well.
				Object total = intent.getExtras().get("total_deleted");
				int count = 0;
				if (total instanceof Number) {
					count = ((Number) total).intValue();
				} else if (total != null) {
					try {
						count = Integer.parseInt(total.toString().trim());
					} catch (NumberFormatException e) {
					}
				}
				onDeletedMessages(context, count);
			} else {
				onMessage(context, intent);
			}
		}
	}
}
