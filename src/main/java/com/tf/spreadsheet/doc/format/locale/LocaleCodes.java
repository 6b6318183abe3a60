/*
 * Builds once, when the class loads, a table pairing each locale id in LocaleID with its bracket
 * code and its underscore locale name; callers read the shared arrays directly.
 */
package com.tf.spreadsheet.doc.format.locale;

import org.apache.poi.util.LocaleID;

/**
 * The locale codes number formats carry ([$-409]): each entry is the code ("$-409") and the
 * locale it stands for ("en_US"), from the Windows locale ids POI knows.
 */
public final class LocaleCodes {

	public static final Object[][] codes;

	static {
		LocaleID[] ids = LocaleID.values();
		codes = new Object[ids.length][];
		for (int i = 0; i < ids.length; i++) {
			// toHexString gives lowercase digits with no leading zeros, which are then
			// upper-cased, so id 0x409 becomes "$-409"; replacing '-' turns the tag "en-US" into
			// "en_US".
			codes[i] = new Object[] { "$-" + Integer.toHexString(ids[i].getLcid()).toUpperCase(),
					ids[i].getLanguageTag().replace('-', '_') };
		}
	}

	private LocaleCodes() {
	}
}
