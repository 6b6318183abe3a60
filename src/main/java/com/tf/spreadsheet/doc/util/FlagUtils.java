/*
 * Static tests on bit flags, and a character comparison that treats full-width ASCII forms as
 * their plain ones.
 */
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
		// Every bit of the mask must be set: isSet(0b1011, 0b0011) is true, isSet(0b1001, 0b0011)
		// is false, and a mask of 0 is always true.
		return (_flags & _mask) == _mask;
	}

	/**
	 * True when the two characters are the same, a full-width form (U+FF01 to U+FF5E, as an
	 * East Asian input method types '=' and the other ASCII signs) counting as its ASCII one.
	 */
	public static boolean isSameChar(char _a, char _b) {
		return toHalfWidth(_a) == toHalfWidth(_b);
	}

	private static char toHalfWidth(char _c) {
		// The full-width block lies 0xFEE0 above ASCII, so U+FF1D becomes '=' (U+003D).
		return _c >= '\uFF01' && _c <= '\uFF5E' ? (char) (_c - 0xFEE0) : _c;
	}
}
