/*
 * Answers questions about locales: the program's default locale and its language, plus
 * same-language, US and right-to-left tests that compare only language and country codes.
 */
package com.tf.common.i18n;

import java.util.Locale;

/**
 * The locale the program runs in.
 */
public final class LocaleHelper {

	private LocaleHelper() {
	}

	/**
	 * Reads the JVM default on every call, so a later Locale.setDefault is seen.
	 */
	public static Locale getLocale() {
		return Locale.getDefault();
	}

	/** The language code of the program's locale ("en", "ko", "ar" ...). */
	public static String getLanguage() {
		return getLocale().getLanguage();
	}

	/** Whether the two locales have the same language. */
	public static boolean isSameLanguage(Locale a, Locale b) {
		return a.getLanguage().equals(b.getLanguage());
	}

	/** Whether the locale writes dates and numbers the US way (English, United States). */
	public static boolean usesUsCulture(Locale locale) {
		return Locale.US.getLanguage().equals(locale.getLanguage())
				&& Locale.US.getCountry().equals(locale.getCountry());
	}

	/** Whether the locale's language is written right to left (Arabic, Hebrew, Persian, Urdu). */
	public static boolean isRightToLeft(Locale locale) {
		String language = locale.getLanguage();
		// Both Hebrew codes are tested because Locale.getLanguage may report Hebrew as the older
		// "iw".
		return "ar".equals(language) || "iw".equals(language) || "he".equals(language)
				|| "fa".equals(language) || "ur".equals(language);
	}
}
