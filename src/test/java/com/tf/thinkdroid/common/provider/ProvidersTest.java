/*
 * Registers the application's providers with Robolectric under their authorities and drives them
 * through a ContentResolver. CopyProvider hands out ids in order on insert and answers one row by
 * id or all rows. SharedPreferencesContentsProvider's static helpers read and write a named
 * preferences file through its URIs. SearchableFilesProvider builds a LIKE selection from the
 * suggestion text and queries a fake media store that records the selection. Each provider must be
 * set up before the first call that reaches its authority.
 */
package com.tf.thinkdroid.common.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.lordedor.office.sdk.TFSDKApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The providers answer query and insert as their code says.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TFSDKApplication.class)
public class ProvidersTest {

	@Test
	public void copyProviderKeepsInsertedCopiesAndAnswersThemByIdOrAll() {
		Context context = RuntimeEnvironment.getApplication();
		// Registering the provider under its authority is what lets the resolver calls below reach
		// it.
		Robolectric.setupContentProvider(CopyProvider.class, CopyProvider.getAuthority(context));
		ContentResolver resolver = context.getContentResolver();
		// The collection URI: inserts go here, and each insert returns a URI ending in the new
		// row's id.
		Uri all = CopyProvider.getContentUri(context);

		ContentValues values = new ContentValues();
		values.put("_data", "/data/copy1.bin");
		values.put("mime_type", "image/png");
		Uri first = resolver.insert(all, values);
		values.put("_data", "/data/copy2.bin");
		Uri second = resolver.insert(all, values);
		// Ids are consecutive: if the first insert gets id n, the second gets n+1.
		assertEquals(ContentUris.parseId(first) + 1, ContentUris.parseId(second));

		// Querying the item URI with READ_COPY_PROJECTION gives only that row, with the data path
		// at column 1 and the type at column 2.
		Cursor one = resolver.query(second, CopyProvider.READ_COPY_PROJECTION, null, null, null);
		assertTrue(one.moveToFirst());
		assertEquals("/data/copy2.bin", one.getString(1));
		assertEquals("image/png", one.getString(2));
		assertEquals(1, one.getCount());
		one.close();
		// A null projection on the collection URI returns every copy kept so far, here two.
		Cursor both = resolver.query(all, null, null, null, null);
		assertEquals(2, both.getCount());
		both.close();
		assertEquals(CopyProvider.CONTENT_ITEM_TYPE, resolver.getType(first));

		try {
			// An insert on an item URI throws IllegalArgumentException; only the collection URI
			// takes inserts.
			resolver.insert(first, values);
			fail("a single copy's uri takes no insert");
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void sharedPreferencesProviderWritesAndReadsThroughItsUris() {
		Context context = RuntimeEnvironment.getApplication();
		Robolectric.setupContentProvider(SharedPreferencesContentsProvider.class,
				SharedPreferencesContentsProvider.getAuthority(context));

		// Before any write, the helpers hand back the caller's default.
		assertEquals("none", SharedPreferencesContentsProvider.getString(context, "prefs", "name", "none"));
		assertFalse(SharedPreferencesContentsProvider.getBoolean(context, "prefs", "flag", false));

		SharedPreferencesContentsProvider.putString(context, "prefs", "name", "Ada");
		SharedPreferencesContentsProvider.putBoolean(context, "prefs", "flag", true);
		SharedPreferencesContentsProvider.putInt(context, "prefs", "count", 7);

		assertEquals("Ada", SharedPreferencesContentsProvider.getString(context, "prefs", "name", "none"));
		assertTrue(SharedPreferencesContentsProvider.getBoolean(context, "prefs", "flag", false));
		assertEquals(7, SharedPreferencesContentsProvider.getInt(context, "prefs", "count", 0));
		// The value lands in the real preferences file named prefs, so a plain
		// getSharedPreferences sees it.
		assertEquals("Ada", context.getSharedPreferences("prefs", Context.MODE_PRIVATE).getString("name", null));
		// With "null" passed as the default, a missing key reads back as null.
		assertNull(SharedPreferencesContentsProvider.getString(context, "prefs", "missing", "null"));
	}

	/** the media store the suggestions are read from; it keeps the selection it was asked with */
	public static class MediaStoreProvider extends ContentProvider {
		/**
		 * Static so the test can read what the provider saw after the resolver call returns. It
		 * holds only the latest selection.
		 */
		static String lastSelection;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			lastSelection = selection;
			// Whatever the query, the cursor uses the caller's projection and holds one row of
			// three values, with the path in the second column.
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { "O'Brien report", "/sdcard/O'Brien report.docx", 1 });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void searchSuggestionsAskTheMediaStoreForDocumentsNamedLikeTheQuery() {
		Context context = RuntimeEnvironment.getApplication();
		// The fake store is registered under the authority media, so SearchableFilesProvider's
		// queries there land in it.
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		Robolectric.setupContentProvider(SearchableFilesProvider.class, SearchableFilesProvider.getAuthority(context));
		Uri suggest = Uri.parse("content://" + SearchableFilesProvider.getAuthority(context) + "/"
				+ SearchManager.SUGGEST_URI_PATH_QUERY);

		// The query text goes in as the first selection argument, not as the selection.
		Cursor cursor = context.getContentResolver().query(suggest, null, null, new String[] { "O'Brien" }, null);
		assertTrue(cursor.moveToFirst());
		assertEquals("/sdcard/O'Brien report.docx", cursor.getString(1));
		cursor.close();
		String selection = MediaStoreProvider.lastSelection;
		// The expected pattern shows the text lower-cased and its single quote doubled before it
		// goes into each LIKE. Each extension gets its own title-and-path clause, and the clauses
		// are joined with OR, from .doc first to .txt last. The final clause leaves out paths that
		// contain a folder or file starting with a dot.
		assertTrue(selection.startsWith("((title LIKE '%o''brien%' AND _data LIKE '%.doc') OR "));
		assertTrue(selection.contains("(title LIKE '%o''brien%' AND _data LIKE '%.txt'))"));
		assertTrue(selection.endsWith(" AND (_data NOT LIKE '%/.%')"));

		try {
			// Without selection arguments there is no text, so the provider throws
			// IllegalArgumentException.
			context.getContentResolver().query(suggest, null, null, null, null);
			fail("a suggestion query needs its text");
		} catch (IllegalArgumentException expected) {
		}
	}
}
