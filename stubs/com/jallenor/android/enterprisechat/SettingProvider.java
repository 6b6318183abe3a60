// Stand-in for the enterprise chat app's settings provider
// (content://com.jallenor.android.enterprisechat.setting/setting), which shares the login with
// the mail client: rows of _id, Key and Value, kept in memory.
package com.jallenor.android.enterprisechat;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class SettingProvider extends ContentProvider {

	public static final String AUTHORITY = "com.jallenor.android.enterprisechat.setting";

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE setting (_id INTEGER PRIMARY KEY, Key TEXT UNIQUE ON CONFLICT REPLACE, Value TEXT)");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return db.query("setting", projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, db.insert("setting", null, values));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return db.update("setting", values, selection, selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return db.delete("setting", selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/setting";
	}
}
