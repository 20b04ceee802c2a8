/*
 * Stand-in for the GCM client library's broadcast receiver, which no registry serves: it hands
 * each GCM broadcast (REGISTRATION, RECEIVE) to the app's intent service, named by
 * getGCMIntentServiceClassName.
 */
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		intent.setClassName(context, getGCMIntentServiceClassName(context));
		context.startService(intent);
	}

	/** The service that handles the broadcasts; by default GCMIntentService in the app's package. */
	protected String getGCMIntentServiceClassName(Context context) {
		return context.getPackageName() + ".GCMIntentService";
	}
}
