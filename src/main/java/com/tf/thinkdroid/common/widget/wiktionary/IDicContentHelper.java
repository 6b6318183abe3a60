/*
 * Declares only a Languages enum, which pairs each dictionary language with a Locale and maps any
 * locale to one of them by its language code.
 */
package com.tf.thinkdroid.common.widget.wiktionary;

import java.util.Locale;

/**
 * Looks words up in a dictionary.
 */
public interface IDicContentHelper {

	/** The languages a dictionary can be chosen in. */
	enum Languages {
		ENGLISH(Locale.ENGLISH), KOREAN(Locale.KOREAN), JAPANESE(Locale.JAPANESE), SPANISH(new Locale("es")),
		FRENCH(Locale.FRENCH), PORTUGUESE(new Locale("pt")), CHINESE(Locale.CHINESE);

		private final Locale mLocale;

		Languages(Locale locale) {
			mLocale = locale;
		}

		/** The dictionary language of the locale's language; English when there is none. */
		public static Languages fromLocale(Locale locale) {
			for (Languages language : values()) {
				// Only language codes are compared, so a locale such as es_MX maps to SPANISH; a
				// null locale matches nothing and falls through to ENGLISH.
				if (locale != null && language.mLocale.getLanguage().equals(locale.getLanguage())) {
					return language;
				}
			}
			return ENGLISH;
		}
	}
}
