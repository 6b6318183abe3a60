package com.tf.common.i18n;

import java.util.Locale;

/**
 * The locale the program runs in.
 */
public final class LocaleHelper {

	private LocaleHelper() {
	}

	public static Locale getLocale() {
		return Locale.getDefault();
	}
}
