/*
 * Content provider that keeps font records in the font table of FontDbHelper's database, under an
 * authority formed from the app package plus ".font". Its UriMatcher maps the collection URI to
 * code 1 and single-row URIs to code 2. Queries, inserts and updates accept only the collection,
 * while deletes accept both. Writes notify the ContentResolver at the request URI, and query
 * cursors watch that URI. The static queryFonts reads every row back through the ContentResolver
 * as FontFile objects.
 */
package com.tf.thinkdroid.manager.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.tf.thinkdroid.manager.font.FontFile;

import java.util.ArrayList;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class FontProvider extends ContentProvider {

	private SQLiteOpenHelper dbHelper;

	private UriMatcher uriMatcher;

	/**
	 * Built once by getContentUri and reused for every later call.
	 */
	private static Uri fontUri = null;

	private static ArrayList observers = new ArrayList();

	@Override
	public boolean onCreate() {
		dbHelper = new FontDbHelper(getContext());

		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

		String authority = getAuthority(getContext());
		uriMatcher.addURI(authority, "font_files", 1);
		uriMatcher.addURI(authority, "font_files/#", 2);

		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
	
	/**
	 * Returns an empty list when the resolver yields no cursor; otherwise each row becomes one
	 * FontFile tagged with the given path, in cursor order.
	 */
	public static ArrayList<FontFile> queryFonts(final Context context, final String path)
	{
		final ArrayList<FontFile> ret = new ArrayList<FontFile>();
		
		final ContentResolver cr = context.getContentResolver();
		final Uri uri = getContentUri(context);
		final Cursor cur = cr.query(uri, null, null, null, null);

		if (cur != null) {
			final int  count        	= cur.getCount();
			final int  idIndex			= cur.getColumnIndexOrThrow("_id");
			final int  fileNameIndex  	= cur.getColumnIndexOrThrow("filename");
			final int  sizeIndex  		= cur.getColumnIndexOrThrow("description");
			final int  metaIndex  		= cur.getColumnIndexOrThrow("meta");
			final int  mDateIndex 		= cur.getColumnIndexOrThrow("mdate");

			String 	   id;
			String     fileName;
			long       size;
			String     mdate;
			String     meta;

			for (int i = 0; i < count; i++) {
				cur.moveToPosition(i);

				id				=	cur.getString(idIndex);
				fileName		= 	cur.getString(fileNameIndex);
				// The description column, declared LONG in the table, supplies the font size.
				size			= 	cur.getLong(sizeIndex);
				mdate			=	cur.getString(mDateIndex);
				meta			=	cur.getString(metaIndex);

				final FontFile font = new FontFile(id, fileName, size, meta, mdate, path);
				ret.add(font);
			}
			cur.close();
		}
	
		return ret;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor c;

		switch (uriMatcher.match(uri)) {
		case 1 /* font_files */: {
			SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
			qb.setTables("font");

			// Projection, selection and arguments pass straight through with no grouping or
			// ordering; a null projection returns every column.
			c = qb.query(dbHelper.getReadableDatabase(), projection, selection,
					selectionArgs, null, null, null);

			break;
		}
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		// Register to watch a content URI for changes
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
		int match = uriMatcher.match(uri);
		ContentValues values;

		switch (match) {

		case 1: /* font_files */
			long rowId;

			// Make a copy of the parameter
			if (initialValues != null) {
				values = new ContentValues(initialValues);
			} else {
				values = new ContentValues();
			}

			// Delete the row with the same id
			String whereDup = "_id=? COLLATE NOCASE";
			// Without an _id, getAsString returns null and the text "null" is bound. This delete
			// uses the collection URI, so removing a row also sends a change notification.
			delete(uri, whereDup, new String[] { String.valueOf(values.getAsString("_id")) });
			
			rowId = dbHelper.getWritableDatabase().insert("font", "", values);

			// SQLiteDatabase.insert returns -1 on failure, which ends in the SQLException below.
			if (rowId > 0) {
				// Built from the cached content URI, giving for example .../font_files/7 for row
				// 7.
				Uri insertedUri = ContentUris.withAppendedId(getContentUri(getContext()), rowId);
				getContext().getContentResolver().notifyChange(uri, null);
	
				if (observers.size() != 0) {
					for (int i = 0; i < observers.size(); i++) {
						observers.get(i);
					}
				}
	
				return insertedUri;
			}

			throw new SQLException("Failed to insert row into " + uri);

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		SQLiteDatabase db;

		int 	match = uriMatcher.match(uri);
		int 	count;
		
		db 		= dbHelper.getWritableDatabase();

		switch (match) {
		case 1: /* font_files */
			count = db.delete("font", where, whereArgs);
			break;

		case 2: {/* font_files/# */
			String rowId = uri.getPathSegments().get(1);
			count = db.delete("font", "_id=" + rowId,
					whereArgs);
			break;
		}

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// Observers are notified only when at least one row was removed.
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
			if (observers.size() != 0) {
				for (int i = 0; i < observers.size(); i++) {
					observers.get(i);
				}
			}
		}

		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String where,
			String[] whereArgs) {
		SQLiteDatabase db;
		int count;
		int match = uriMatcher.match(uri);

		switch (match) {
		case 1: /* font_files */
			db = dbHelper.getWritableDatabase();
			count = db.update("font", values, where, whereArgs);
			break;

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// Unlike delete, this notifies even when no row changed.
		getContext().getContentResolver().notifyChange(uri, null);

		return count;
	}

	/**
	 * Get Authority.
	 * 
	 * @return Authority.
	 */
	private static String getAuthority(final Context context) {
		Context appContext = context.getApplicationContext();
		// For package a.b this gives a.b.font.
		return appContext.getPackageName() + ".font";
	}

	private static Uri getContentUri(final Context context) {
		if (fontUri == null) {
			fontUri = Uri.parse( ContentResolver.SCHEME_CONTENT + "://"
					+ getAuthority(context) + "/font_files");
		}
		return fontUri;
	}
}
