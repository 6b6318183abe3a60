/*
 * Opens the version-1 SQLite database font.db and creates its single font table on first use.
 */
package com.tf.thinkdroid.manager.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class FontDbHelper extends SQLiteOpenHelper {

	private static final String FONT_DB_NAME = "font.db";
	private static final int FONT_DB_VER = 1;
	/**
	 * Constructor.
	 */
	public FontDbHelper(final Context context) {
		super(context, FONT_DB_NAME, null, FONT_DB_VER);
	}

	@Override
	public final void onCreate(final SQLiteDatabase db) {
		String sqlCreate = "CREATE TABLE font (_id INTEGER PRIMARY KEY, description LONG, filename TEXT, mdate TEXT, meta TEXT);";

		db.execSQL(sqlCreate);
	}

	@Override
	public final void onUpgrade(final SQLiteDatabase db, int oldVer, int newVer) {
		// An upgrade drops the table and recreates it empty, so all stored font rows are lost.
		db.execSQL("DROP TABLE IF EXISTS font");
		onCreate(db);
	}
}
