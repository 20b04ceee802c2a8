/*
 * Routes GCM broadcasts to the GCMIntentService class in this app's package, resolved by name at
 * runtime.
 */
package com.raldetra.mandmdemo;

import android.content.Context;

public class GCMBroadcastReceiver extends com.google.android.gcm.GCMBroadcastReceiver {

	@Override
	protected String getGCMIntentServiceClassName(Context context) {
		return context.getApplicationContext().getPackageName()
				+ ".GCMIntentService";
	}

}
