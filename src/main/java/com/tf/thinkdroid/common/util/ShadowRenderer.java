/*
 * Stores or removes one boolean in a private shared-preferences file. setLicenseState writes it
 * and clearLicenseState removes it, and nothing here reads it back.
 */
package com.tf.thinkdroid.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the result of the market licence check in the application's preferences.
 */
public final class ShadowRenderer {

	private static final String PREFS = "TFLicense";
	private static final String KEY_LICENSED = "licensed";

	public static void setLicenseState(Context context, boolean licensed) {
		// apply writes to disk asynchronously; the in-memory preferences change at once.
		prefs(context).edit().putBoolean(KEY_LICENSED, licensed).apply();
	}

	public static void clearLicenseState(Context context) {
		// Removing the key rather than writing false lets a reader tell "never set" from "set to
		// false".
		prefs(context).edit().remove(KEY_LICENSED).apply();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
