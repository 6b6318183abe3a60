/*
 * Looks up the editor's texts by key in a ResourceBundle, falling back to the key itself when no
 * text is found.
 */
package com.tf.calc.doc.util;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The spreadsheet editor's texts (default names ...), from the CalcResources bundle beside this
 * class, in the device's language where a translation exists.
 */
public final class CalcResources {

	private static final String BUNDLE = "com.tf.calc.doc.util.CalcResources";

	private CalcResources() {
	}

	/**
	 * The text for the key; the key itself when the bundle has none.
	 */
	public static String getString(String _key) {
		try {
			// The bundle is looked up on each call for the default locale. getBundle also throws
			// MissingResourceException when no bundle is found, so that case gives the key too.
			return ResourceBundle.getBundle(BUNDLE).getString(_key);
		} catch (MissingResourceException e) {
			return _key;
		}
	}
}
