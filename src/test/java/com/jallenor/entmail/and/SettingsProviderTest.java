/*
 * Checks through a ContentResolver that LoginResponseProvider reads, updates and deletes rows of
 * the app's user_settings table, using the selections the caller passes in.
 */
package com.jallenor.entmail.and;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** LoginResponseProvider gives other apps query, update and delete on user_settings. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SettingsProviderTest {

	@Test
	public void otherAppsQueryUpdateAndDeleteSettings() {
		RMailApplication.getDatabase(RMailApplication.instance).execSQL(
				"INSERT INTO user_settings (attribute, value) VALUES ('login_response', 'token1'), ('screenshot_flag', '0')");
		// The provider is registered under this authority so that CONTENT_URI resolves to it.
		Robolectric.setupContentProvider(LoginResponseProvider.class, "com.jallenor.mail.and.LoginResponseProvider");
		ContentResolver resolver = RMailApplication.instance.getContentResolver();
		Uri uri = LoginResponseProvider.CONTENT_URI;

		// Only the value column is projected, selected by attribute.
		Cursor cursor = resolver.query(uri, new String[] { "value" }, "attribute = ?", new String[] { "login_response" }, null);
		assertTrue(cursor.moveToFirst());
		assertEquals("token1", cursor.getString(0));
		cursor.close();

		ContentValues values = new ContentValues();
		values.put("value", "1");
		// The update and the delete each touch exactly one row chosen by the selection.
		assertEquals(1, resolver.update(uri, values, "attribute = ?", new String[] { "screenshot_flag" }));
		assertEquals(1, resolver.delete(uri, "attribute = ?", new String[] { "login_response" }));

		// With a null projection the columns come back attribute first, then value, and sorting by
		// attribute keeps the order fixed.
		cursor = resolver.query(uri, null, null, null, "attribute");
		assertEquals(1, cursor.getCount());
		cursor.moveToFirst();
		assertEquals("screenshot_flag", cursor.getString(0));
		assertEquals("1", cursor.getString(1));
		cursor.close();
	}
}
