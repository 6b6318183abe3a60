/*
 * Gives the JVM default locale and its Locale.toString form, which also adds a variant when there
 * is one, as in "en_US_POSIX".
 */
package com.tf.common.i18n;

import java.util.Locale;

/**
 * The locale the office modules show text in: the device's.
 */
public final class TFLocaleUtility {

	private TFLocaleUtility() {
	}

	public static Locale getLocale() {
		return Locale.getDefault();
	}

	/**
	 * The locale's name as resource files are named after it, such as "de_DE".
	 */
	public static String getLocaleName() {
		return getLocale().toString();
	}
}
