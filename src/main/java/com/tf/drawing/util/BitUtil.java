/*
 * Reads single bits from int flag words.
 */
package com.tf.drawing.util;

/**
 * Bits of the flag words the drawing records hold.
 */
public final class BitUtil {

	private BitUtil() {
	}

	/** The bit at the index (0 the lowest) of the value: 1 or 0. */
	public static int getBit(int value, int index) {
		// getBit(6, 1) shifts 6 down to 3 and gives 1.
		return (value >>> index) & 1;
	}
}
