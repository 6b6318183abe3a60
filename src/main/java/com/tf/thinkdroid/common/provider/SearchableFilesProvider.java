/*
 * Answers search-suggestion queries from the external MediaStore files table. It matches titles
 * that contain the search text and paths ending in an extension from DeviceUtil's search-extension
 * arrays. onCreate registers the suggestion paths under <package>.searchable, and query checks the
 * URI and arguments. getSuggestions then assembles the filter through generateSelection and wraps
 * the resolver's cursor so SearchManager's column names map to MediaStore columns.
 */
package com.tf.thinkdroid.common.provider;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.tf.thinkdroid.common.util.DeviceUtil;

/**
 * The search suggestion provider.
 *
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class SearchableFilesProvider extends ContentProvider {

	// constants for Uri matching to do different operations based on the Uri passed in.
	private static final int SEARCH_SUGGEST = 0;

	// SearchManager returns which value should be returned from a suggestion query.
	private static final String[] PROJECTION = new String[] {
		MediaStore.Files.FileColumns.TITLE,
		MediaStore.Files.FileColumns.DATA,
		MediaStore.Files.FileColumns._ID,
	};

	// Allows applications to defer authority resolution until run-time.
	private UriMatcher uriMatcher;

	/**
	 * Files table of the primary external volume, so results depend on MediaStore's index rather
	 * than a scan of storage.
	 */
	public static final Uri EXTERNAL_URI = MediaStore.Files.getContentUri("external");

	@Override
	public boolean onCreate(){
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

		String authority = getAuthority(getContext());

		// this is the content URI that SearchManager will use to send a suggestion query:
		// content://<authority>/search_suggest_query/<suggest_query>
		// this will be sent after each character change in the search edit text field
		uriMatcher.addURI(authority, SearchManager.SUGGEST_URI_PATH_QUERY, SEARCH_SUGGEST);
		// The trailing segment SearchManager appends is matched but never read; the text arrives
		// in selectionArgs[0].
		uriMatcher.addURI(authority, SearchManager.SUGGEST_URI_PATH_QUERY + "/*", SEARCH_SUGGEST);

		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		switch(uriMatcher.match(uri)){
			case SEARCH_SUGGEST:
				// the search text comes in selectionArgs[0]
		        if(selectionArgs == null){
		        	// A null array throws here; an empty one would instead fail at
		        	// selectionArgs[0] with ArrayIndexOutOfBoundsException.
		        	throw new IllegalArgumentException("selectionArgs must be provided for the Uri: " + uri);
		        }

		        return getSuggestions(selectionArgs[0]);
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	private Cursor getSuggestions(String query){
		// quotes are doubled so the text stays inside the SQL string literal
		String lowerQuery = query.toLowerCase().replace("'", "''");

		// The eight groups form a single OR chain. Only the last call passes true, so its final
		// term drops the trailing OR, which requires LAST_SEARCH_EXTENSIONS to be non-empty.
		String selection = "(";
		selection += generateSelection(DeviceUtil.FIRST_SEARCH_EXTENSIONS, lowerQuery, false);
		selection += generateSelection(DeviceUtil.SECOND_SEARCH_EXTENSIONS, lowerQuery, false);
		selection += generateSelection(DeviceUtil.THIRD_SEARCH_EXTENSIONS, lowerQuery, false);
		selection += generateSelection(DeviceUtil.FOURTH_SEARCH_EXTENSIONS, lowerQuery, false);
		selection += generateSelection(DeviceUtil.FIFTH_SEARCH_EXTENSIONS, lowerQuery, false);
		selection += generateSelection(DeviceUtil.SIXTH_SEARCH_EXTENSIONS, lowerQuery, false);
		selection += generateSelection(DeviceUtil.SEVENTH_SEARCH_EXTENSIONS, lowerQuery, false);
		selection += generateSelection(DeviceUtil.LAST_SEARCH_EXTENSIONS, lowerQuery, true);
		selection += ")";
		// The pattern '%/.%' excludes any path with a segment that starts with a dot, e.g.
		// /sdcard/.cache/a.doc.
		selection += " AND (" + MediaStore.Files.FileColumns.DATA + " NOT LIKE '%/.%')";

		// The projection and sortOrder given to query are not used; the fixed PROJECTION is always
		// requested.
		Cursor ret = new CursorWrapper(getContext().getContentResolver().query(EXTERNAL_URI, PROJECTION, selection, null, null));

		return ret;
	}

	/**
	 * Each element adds one term. For example, {a, b} with query rep and flag true gives (title
	 * LIKE '%rep%' AND _data LIKE '%.a') OR (title LIKE '%rep%' AND _data LIKE '%.b'), and with
	 * flag false a trailing ' OR ' as well.
	 */
	private String generateSelection(String[] arr, String query, boolean flag){
		String ret = "";
		for (int i = 0; i < arr.length; i++) {
			if(flag == true && i == arr.length - 1){
				ret += "(" + MediaStore.Files.FileColumns.TITLE + " LIKE '%"+query+"%' AND " +MediaStore.Files.FileColumns.DATA+" LIKE '%."+arr[i]+"')";
			}
			else{
				ret += "(" + MediaStore.Files.FileColumns.TITLE + " LIKE '%"+query+"%' AND " +MediaStore.Files.FileColumns.DATA+" LIKE '%."+arr[i]+"') OR ";
			}
		}

		return ret;
	}

	/**
	 * Wraps the cursor of the media store query for the search suggestions.
	 */
	private class CursorWrapper extends android.database.CursorWrapper {

		CursorWrapper(Cursor cursor) {
			super(cursor);
		}

		@Override
		public int getColumnIndex(String columnName) {
			return super.getColumnIndex(mapColumn(columnName));
		}

		@Override
		public int getColumnIndexOrThrow(String columnName) {
			return super.getColumnIndexOrThrow(mapColumn(columnName));
		}

		/**
		 * Only lookups by name are remapped, so SearchManager's two text columns resolve to title
		 * and _data while getColumnNames still reports the MediaStore names; _id passes through
		 * unchanged.
		 */
		private String mapColumn(String columnName) {
			if (SearchManager.SUGGEST_COLUMN_TEXT_1.equals(columnName))
				return MediaStore.Files.FileColumns.TITLE;
			if (SearchManager.SUGGEST_COLUMN_TEXT_2.equals(columnName))
				return MediaStore.Files.FileColumns.DATA;
			return columnName;
		}
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// The provider is read-only; insert, delete and update all throw.
		throw new UnsupportedOperationException();
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Must equal the registered authority for the matcher in onCreate to match; package a.b gives
	 * a.b.searchable.
	 */
	public static String getAuthority(Context context) {
		String authority = context.getApplicationContext().getPackageName() + ".searchable";
		return authority;
	}
}
