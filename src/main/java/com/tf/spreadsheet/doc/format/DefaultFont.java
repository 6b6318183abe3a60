/*
 * Gives one fixed point size, 11, through getSize.
 */
package com.tf.spreadsheet.doc.format;

/**
 * The font size a new book's cells take (with the platform's default font for sheets).
 */
public final class DefaultFont {

	/**
	 * The size in points.
	 */
	private static final int SIZE = 11;

	private DefaultFont() {
	}

	public static int getSize() {
		return SIZE;
	}
}
