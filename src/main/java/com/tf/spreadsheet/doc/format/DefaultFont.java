package com.tf.spreadsheet.doc.format;

/**
 * The font a new book's cells take.
 */
public final class DefaultFont {

	/**
	 * The size in points.
	 */
	private static final int SIZE = 10;

	private DefaultFont() {
	}

	public static int getSize() {
		return SIZE;
	}
}
