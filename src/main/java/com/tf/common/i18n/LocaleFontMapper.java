/*
 * Picks a default font name from the locale's language code: fixed names for Korean, Japanese and
 * Chinese, a separate Chinese font when the country is TW or HK, and Calibri for every other
 * language.
 */
package com.tf.common.i18n;

import java.util.Locale;

/**
 * The font a new text uses by its locale's language (and, for Chinese, its country).
 */
public final class LocaleFontMapper {

	private LocaleFontMapper() {
	}

	public static String getDefaultFontName(Locale locale) {
		String lang = locale.getLanguage();
		if (lang.equals("ko")) {
			return "\ub9d1\uc740 \uace0\ub515";
		} else if (lang.equals("ja")) {
			return "\uff2d\uff33 \uff30\u30b4\u30b7\u30c3\u30af";
		} else if (lang.equals("zh")) {
			String country = locale.getCountry();
			return country.equals("TW") || country.equals("HK") ? "\u65b0\u7d30\u660e\u9ad4" : "\u5b8b\u4f53";
		}
		return "Calibri";
	}
}
