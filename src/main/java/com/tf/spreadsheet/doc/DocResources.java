/*
 * Looks the key up in the bundle for the default locale on each call. A missing bundle and a
 * missing key both raise MissingResourceException, so either way the key comes back as the text.
 */
package com.tf.spreadsheet.doc;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The spreadsheet model's texts (error descriptions ...), from the DocResources bundle beside
 * this class, in the device's language where a translation exists.
 */
public final class DocResources {

	private static final String BUNDLE = "com.tf.spreadsheet.doc.DocResources";

	private DocResources() {
	}

	/**
	 * The text for the key; the key itself when the bundle has none.
	 */
	public static String getString(String _key) {
		try {
			return ResourceBundle.getBundle(BUNDLE).getString(_key);
		} catch (MissingResourceException e) {
			return _key;
		}
	}
}
