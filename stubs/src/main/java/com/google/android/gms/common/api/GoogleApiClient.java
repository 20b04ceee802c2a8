/*
 * Stand-in for Google Play services' GoogleApiClient (com.google.android.gms.common.api), which no
 * registry serves together with App Indexing. There is no Play services connection: connect() and
 * disconnect() only set the state, and the client keeps a list of what was reported through it
 * (App Indexing's start and end), so nothing is sent anywhere.
 */
package com.google.android.gms.common.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

	/** The context and the APIs take no part here: there is no service to bind to. */
	public static final class Builder {

		public Builder(Context context) {
		}

		public Builder addApi(Api api) {
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient();
		}
	}

	private final List<String> reports = new ArrayList<>();
	private boolean connected;

	private GoogleApiClient() {
	}

	public void connect() {
		connected = true;
	}

	public void disconnect() {
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}

	/** Records one report made through this client, e.g. "start <action>". */
	public void report(String report) {
		reports.add(report);
	}

	/** The reports made through this client, oldest first. */
	public List<String> getReports() {
		return new ArrayList<>(reports);
	}
}
