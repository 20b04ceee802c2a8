/*
 * Stand-in for App Indexing's AppIndex (com.google.android.gms.appindexing), which no registry
 * serves. There is no indexing server: start and end only record the action on the client, as
 * "start <action>" and "end <action>", and only while the client is connected.
 */
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public final class AppIndex {

	public static final Api API = new Api("AppIndex.API");

	private AppIndex() {
	}

	public static final class AppIndexApi {

		private AppIndexApi() {
		}

		/** Records that the user started the action; false when the client is not connected. */
		public static boolean start(GoogleApiClient client, Action action) {
			return report(client, "start " + action);
		}

		/** Records that the user ended the action; false when the client is not connected. */
		public static boolean end(GoogleApiClient client, Action action) {
			return report(client, "end " + action);
		}

		private static boolean report(GoogleApiClient client, String report) {
			if (!client.isConnected()) {
				return false;
			}
			client.report(report);
			return true;
		}
	}
}
