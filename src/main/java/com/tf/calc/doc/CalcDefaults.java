/*
 * Gives fixed answers for new books: a save-format constant and a first sheet name. Nothing is
 * read from settings or from a book.
 */
package com.tf.calc.doc;

/**
 * What a new book of the editor starts with: the file format it is saved in and its sheet.
 */
public final class CalcDefaults {

	/** the .xls (BIFF8) format */
	public static final int FORMAT_XLS = 0;

	/** the .xlsx format */
	public static final int FORMAT_XLSX = 1;

	private CalcDefaults() {
	}

	/**
	 * The format a new book is saved in: .xls, the format a new book is reported as (import 201)
	 * and the one the .xls reader, which leaves the book's xlsx flag as it finds it, expects.
	 */
	public static int getDefaultFormat() {
		// FORMAT_XLS is 0 and FORMAT_XLSX is 1, and callers compare against these constants.
		return FORMAT_XLS;
	}

	/**
	 * The name of the sheet a new book holds, as a new book names its sheets.
	 */
	public static String createDefaultSheet() {
		// Every call returns the same text, whatever names a book already has.
		return "Sheet1";
	}
}
