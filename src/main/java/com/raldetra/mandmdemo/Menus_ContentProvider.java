package com.raldetra.mandmdemo;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * Read-only search over the menu items: the first selection argument is the word searched for,
 * as MySQLiteHelper.getSearch_Menu matches it.
 */
public class Menus_ContentProvider extends ContentProvider {

	public static final Uri CONTENT_URI = Uri.parse("content://com.raldetra.mandmdemo.menus/menus");

	MySQLiteHelper db;

	@Override
	public boolean onCreate() {
		db = new MySQLiteHelper(getContext());
		return true;
	}

	/**
	 * The helper stays open, since the returned cursor reads from it.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String searchQuery = selectionArgs != null && selectionArgs.length > 0 && selectionArgs[0] != null ? selectionArgs[0] : "";
		db.open();
		return db.getSearch_Menu(searchQuery);
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/vnd.com.raldetra.mandmdemo.menus";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException("Menus are read-only");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("Menus are read-only");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("Menus are read-only");
	}

}
