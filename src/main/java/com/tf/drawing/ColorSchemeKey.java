/*
 * Maps a scheme color's stored ordinal to its key.
 */
package com.tf.drawing;

/**
 * The colors of a theme's color scheme, named as DrawingML names them. A scheme color
 * (MSOColor type 8) holds the ordinal of its key.
 */
public enum ColorSchemeKey {
	/**
	 * Ordinals are the stored values (e.g. accent1 is 4), so the constants must keep this order.
	 */
	bg1, tx1, bg2, tx2, accent1, accent2, accent3, accent4, accent5, accent6, hlink, folHlink,
	dk1, lt1, dk2, lt2;

	/** The key of the ordinal, or null when there is none. */
	public static ColorSchemeKey fromIndex(int index) {
		ColorSchemeKey[] keys = values();
		return index >= 0 && index < keys.length ? keys[index] : null;
	}
}
