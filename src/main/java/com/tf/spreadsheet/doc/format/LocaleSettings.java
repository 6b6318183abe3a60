/*
 * Holds one mutable date system flag for a book, DATE_1900 until set; the setter stores any int
 * without checking it against the two constants.
 */
package com.tf.spreadsheet.doc.format;

/**
 * The date system of a book: serial 1 is 1 January 1900 (DATE_1900, with 1900 taken as a leap
 * year as worksheets do), or serial 0 is 1 January 1904 (DATE_1904).
 */
public class LocaleSettings {

	public static final int DATE_1900 = 0;
	public static final int DATE_1904 = 1;

	private int dateSystem = DATE_1900;

	public final int getDateSystem() {
		return dateSystem;
	}

	public final void setDateSystem(int _dateSystem) {
		dateSystem = _dateSystem;
	}
}
