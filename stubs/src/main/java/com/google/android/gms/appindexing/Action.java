/*
 * Stand-in for App Indexing's Action (com.google.android.gms.appindexing), which no registry
 * serves: what the user did (its type), with which Thing, and the action's status.
 */
package com.google.android.gms.appindexing;

public class Action {

	public static final String TYPE_VIEW = "http://schema.org/ViewAction";
	public static final String STATUS_TYPE_COMPLETED = "http://schema.org/CompletedActionStatus";

	public static class Builder {

		private final String type;
		private Thing object;
		private String status;

		public Builder(String type) {
			this.type = type;
		}

		public Builder setObject(Thing object) {
			this.object = object;
			return this;
		}

		public Builder setActionStatus(String status) {
			this.status = status;
			return this;
		}

		public Action build() {
			return new Action(type, object, status);
		}
	}

	private final String type;
	private final Thing object;
	private final String status;

	private Action(String type, Thing object, String status) {
		this.type = type;
		this.object = object;
		this.status = status;
	}

	/** For example "http://schema.org/ViewAction Settings_click Page http://... http://schema.org/CompletedActionStatus". */
	@Override
	public String toString() {
		return type + " " + object + " " + status;
	}
}
