/*
 * Translates Windows language ids into Locale objects through a fixed table built once in a static
 * block. Each id maps to one language and country pair. Ids outside the table give null, so
 * callers must handle an unknown language.
 */
package com.tf.common.i18n;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** The locales of the Windows language ids (LCIDs) Office files name. */
public final class LanguageLocales {

	private static final Map<Integer, Locale> locales = new HashMap<Integer, Locale>();

	static {
		put(0x0409, "en", "US");
		put(0x0809, "en", "GB");
		put(0x0C09, "en", "AU");
		put(0x1009, "en", "CA");
		put(0x0412, "ko", "KR");
		put(0x0411, "ja", "JP");
		put(0x0804, "zh", "CN");
		put(0x0404, "zh", "TW");
		put(0x0C04, "zh", "HK");
		put(0x0407, "de", "DE");
		put(0x040C, "fr", "FR");
		put(0x0410, "it", "IT");
		put(0x0C0A, "es", "ES");
		put(0x0416, "pt", "BR");
		put(0x0816, "pt", "PT");
		put(0x0419, "ru", "RU");
		put(0x0413, "nl", "NL");
		put(0x041D, "sv", "SE");
		put(0x0415, "pl", "PL");
		put(0x041F, "tr", "TR");
		put(0x0408, "el", "GR");
		// Hebrew uses the "iw" code, one of the two that DefaultEncodingProvider maps to
		// windows-1255.
		put(0x040D, "iw", "IL");
		put(0x0401, "ar", "SA");
		put(0x041E, "th", "TH");
		put(0x042A, "vi", "VN");
	}

	/**
	 * Makes a new Locale for each entry; a repeated id would replace the earlier one.
	 */
	private static void put(int lcid, String language, String country) {
		locales.put(Integer.valueOf(lcid), new Locale(language, country));
	}

	private LanguageLocales() {
	}

	/** The locale of the language id, or null if it is not known. */
	public static Locale getLocale(int lcid) {
		return locales.get(Integer.valueOf(lcid));
	}
}
