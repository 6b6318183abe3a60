/*
 * Loads this package's ResourceStrings bundle for the default locale on first use and formats
 * messages from it.
 */
package com.tf.common.util;

import java.text.MessageFormat;
import java.util.Locale;

/** The messages of the common document framework (titles, open errors), in the default locale. */
public final class ResourceStrings {

	private static LocalizedResources resources;

	private ResourceStrings() {
	}

	private static synchronized LocalizedResources resources() {
		// The locale is fixed by the first call, so later changes of the default locale are not
		// seen.
		if (resources == null) {
			resources = LocalizedResources.getBundle("com.tf.common.util.ResourceStrings", Locale.getDefault(),
					ResourceStrings.class.getClassLoader());
		}
		return resources;
	}

	public static String getString(String key) {
		return resources().getString(key);
	}

	/** The message with the argument in place of {0}. */
	public static String getString(String key, String arg) {
		// MessageFormat treats single quotes in the message as quoting. A missing key is formatted
		// as the key itself.
		return MessageFormat.format(getString(key), arg);
	}
}
