/*
 * Picks a legacy charset name from the locale's language code; only Chinese also looks at the
 * country. Any language not listed, English included, falls to windows-1252. getDefaultEncoding
 * applies this to the locale that LocaleHelper gives.
 */
package com.tf.common.i18n;

import java.util.Locale;

/** The encoding of text files without a marked encoding, by locale: the locale's Windows one. */
public final class DefaultEncodingProvider {

	private DefaultEncodingProvider() {
	}

	public static String getEncoding(Locale locale) {
		String lang = locale.getLanguage();
		if (lang.equals("ko")) {
			return "x-windows-949";
		} else if (lang.equals("ja")) {
			return "Shift_JIS";
		} else if (lang.equals("zh")) {
			String country = locale.getCountry();
			// zh_TW and zh_HK give Big5, while zh_CN, or zh with no country, gives GBK.
			return country.equals("TW") || country.equals("HK") ? "Big5" : "GBK";
		} else if (lang.equals("ru") || lang.equals("uk") || lang.equals("bg")) {
			return "windows-1251";
		} else if (lang.equals("pl") || lang.equals("cs") || lang.equals("hu") || lang.equals("sk")) {
			return "windows-1250";
		} else if (lang.equals("el")) {
			return "windows-1253";
		} else if (lang.equals("tr")) {
			return "windows-1254";
		} else if (lang.equals("iw") || lang.equals("he")) {
			// Both codes for Hebrew are accepted, so either form of the locale gives windows-1255.
			return "windows-1255";
		} else if (lang.equals("ar")) {
			return "windows-1256";
		} else if (lang.equals("th")) {
			return "x-windows-874";
		}
		return "windows-1252";
	}

	public static String getDefaultEncoding() {
		return getEncoding(LocaleHelper.getLocale());
	}
}
