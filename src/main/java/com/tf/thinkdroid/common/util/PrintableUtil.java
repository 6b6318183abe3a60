package com.tf.thinkdroid.common.util;

import android.content.Context;

/**
 * Printing from the document screens.
 */
public final class PrintableUtil {

	private PrintableUtil() {
	}

	/**
	 * Whether the device can print: it has the system's print service.
	 */
	public static boolean isPrintable(Context context) {
		return context.getSystemService(Context.PRINT_SERVICE) != null;
	}
}
