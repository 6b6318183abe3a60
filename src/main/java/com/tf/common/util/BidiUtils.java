/*
 * Copies the embedding level of each character from a Bidi analysis into a byte array the caller
 * provides.
 */
package com.tf.common.util;

import java.text.Bidi;

/**
 * Helpers over java.text.Bidi.
 */
public final class BidiUtils {

	private BidiUtils() {
	}

	/**
	 * Copies the embedding level of each character the Bidi analysed into levels, starting at
	 * index start.
	 */
	public static void getLevels(Bidi bidi, byte[] levels, int start) {
		int length = bidi.getLength();
		// The array must have room for start + getLength() entries; otherwise an index exception
		// stops the copy partway.
		for (int i = 0; i < length; i++) {
			levels[start + i] = (byte) bidi.getLevelAt(i);
		}
	}
}
