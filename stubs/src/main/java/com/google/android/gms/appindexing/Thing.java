/*
 * Stand-in for App Indexing's Thing (com.google.android.gms.appindexing), which no registry
 * serves: the page an action is about, a name and a URL.
 */
package com.google.android.gms.appindexing;

import android.net.Uri;

public class Thing {

	public static class Builder {

		private String name;
		private Uri url;

		public Builder setName(String name) {
			this.name = name;
			return this;
		}

		public Builder setUrl(Uri url) {
			this.url = url;
			return this;
		}

		public Thing build() {
			return new Thing(name, url);
		}
	}

	final String name;
	final Uri url;

	private Thing(String name, Uri url) {
		this.name = name;
		this.url = url;
	}

	@Override
	public String toString() {
		return name + " " + url;
	}
}
