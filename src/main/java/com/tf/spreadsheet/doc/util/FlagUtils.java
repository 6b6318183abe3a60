package com.tf.spreadsheet.doc.util;

/**
 * Bit flag tests.
 */
public final class FlagUtils {

	private FlagUtils() {
	}

	/**
	 * True when every bit of the mask is set in the flags.
	 */
	public static boolean isSet(int _flags, int _mask) {
		return (_flags & _mask) == _mask;
	}
}
