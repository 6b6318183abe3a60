/*
 * A static helper that gives the language name of a locale.
 */
package com.tf.spreadsheet.doc.util;

import java.util.Locale;

/**
 * The names a book's file gives a locale.
 */
public final class LocaleNames {

	private LocaleNames() {
	}

	/**
	 * The locale's language code ("en", "ko"), as a language tag begins.
	 */
	public static String getLanguage(Locale locale) {
		// Locale.getLanguage returns the lowercase language code without the country.
		return locale.getLanguage();
	}
}
