/*
 * Wraps a context so callers can ask NetworkInformation whether a network is available.
 */
package com.raldetra.mandmdemo;

import android.content.Context;

public class ConnectionDetector {

	Context context;

	public ConnectionDetector(Context context) {
		this.context = context;
	}

	public boolean isConnectingToInternet() {
		return NetworkInformation.isNetworkAvailable(context);
	}

}
