/*
 * Gives both forms as strings: the primary comes from ErrorValues.getNumChars, and the alternate
 * is built from the chars that ErrorValues.ERROR_CHARS holds at index 4.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * The #NUM! error's text: as the locale shows it (primary) and as files write it (alternate), so
 * that text in either form is read as the error.
 */
public final class SpecialErrorValues {

	private SpecialErrorValues() {
	}

	public static String getPrimaryChars() {
		return ErrorValues.getNumChars();
	}

	public static String getAlternateChars() {
		return new String(ErrorValues.ERROR_CHARS[4]);
	}
}
