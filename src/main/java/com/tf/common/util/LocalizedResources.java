/*
 * Wraps a ResourceBundle that may be absent and resolves strings with the key itself as the
 * fallback.
 */
package com.tf.common.util;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The strings of a resource bundle in a locale. A key the bundle lacks (or a bundle that is
 * missing) gives the key itself, so a message is never empty.
 */
public final class LocalizedResources {

	private final ResourceBundle bundle;

	private LocalizedResources(ResourceBundle bundle) {
		this.bundle = bundle;
	}

	public static LocalizedResources getBundle(String baseName, Locale locale, ClassLoader loader) {
		ResourceBundle bundle;
		try {
			// A missing bundle is kept as null instead of being thrown, so every later lookup
			// falls back to the key.
			bundle = ResourceBundle.getBundle(baseName, locale, loader);
		} catch (MissingResourceException e) {
			bundle = null;
		}
		return new LocalizedResources(bundle);
	}

	public String getString(String key) {
		if (bundle != null) {
			try {
				return bundle.getString(key);
			} catch (MissingResourceException e) {
				// the key stands for its text
			}
		}
		// This is reached when there is no bundle or the key is absent, so getString("title")
		// returns "title".
		return key;
	}
}
