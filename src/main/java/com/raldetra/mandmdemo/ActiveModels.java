package com.raldetra.mandmdemo;

import java.util.ArrayList;

/**
 * The child items of the menu last picked from the search results.
 */
public class ActiveModels {

	public static ArrayList<MenuModel> menu_items = new ArrayList<MenuModel>();

}
