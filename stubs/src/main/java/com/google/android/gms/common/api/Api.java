/*
 * Stand-in for Google Play services' Api type (com.google.android.gms.common.api), which no
 * registry serves together with App Indexing: just a named API that a GoogleApiClient is built
 * with, such as AppIndex.API.
 */
package com.google.android.gms.common.api;

public final class Api {

	private final String name;

	public Api(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
