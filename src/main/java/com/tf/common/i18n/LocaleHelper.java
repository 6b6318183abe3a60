package com.tf.common.i18n;

import java.util.Locale;

/** The locale documents are read and written in: the device's. */
public final class LocaleHelper {

	private LocaleHelper() {
	}

	public static Locale getLocale() {
		return Locale.getDefault();
	}

	/** The locale the user interface is shown in. */
	public static Locale getDisplayLocale() {
		return Locale.getDefault(Locale.Category.DISPLAY);
	}

	/** The language code of the locale ("en", "ko" ...). */
	public static String getLanguage() {
		return getLocale().getLanguage();
	}

	/** Whether the locale's script runs right to left (Arabic, Hebrew, Persian, Urdu). */
	public static boolean isRightToLeft(Locale locale) {
		String lang = locale.getLanguage();
		return lang.equals("ar") || lang.equals("iw") || lang.equals("he") || lang.equals("fa") || lang.equals("ur");
	}

	public static boolean isSameLanguage(Locale a, Locale b) {
		return a != null && b != null && a.getLanguage().equals(b.getLanguage());
	}

	/** Whether the locale formats as the United States does (English, the US or no country). */
	public static boolean usesUsCulture(Locale locale) {
		return "en".equals(locale.getLanguage())
				&& (locale.getCountry().length() == 0 || "US".equals(locale.getCountry()));
	}
}
