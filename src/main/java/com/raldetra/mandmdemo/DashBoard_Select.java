/*
 * Maps the dashboard name stored in the settings ("dashboard" property) to the activity that shows
 * it. Only the list dashboard exists, so "list" and every other name give DashBoard_List.
 */
package com.raldetra.mandmdemo;

public class DashBoard_Select {

	public Class DashBoard_Activity(String name) {
		return DashBoard_List.class;
	}
}
