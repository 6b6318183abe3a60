/*
 * Holds settings for a call that ArgumentCollector's visitor reads directly. Both ignore flags
 * start false, so text and booleans in references give #VALUE! until they are set.
 */
package com.tf.spreadsheet.doc.func;

import com.tf.spreadsheet.doc.Workbook2;

/**
 * How ArgumentCollector takes numbers from a function's arguments: text and booleans found in
 * references are passed over when ignoreText and ignoreBoolean are set, and give #VALUE!
 * otherwise; values typed into the call always count as numbers when they read as one.
 */
public class ArgumentOptions {

	/**
	 * Fixed for the instance; init changes only the sheet and the arguments, so one instance can
	 * be set up again for further calls on the same book.
	 */
	final Workbook2 book;
	int sheet;
	Object[] params;
	boolean ignoreText;
	boolean ignoreBoolean;

	public ArgumentOptions(Workbook2 _book) {
		book = _book;
	}

	/**
	 * Sets the sheet computed on and the arguments; the last two are kept for callers that give
	 * the first and last argument to take, 0 and 0 meaning all.
	 */
	public final void init(int _sheet, Object[] _params, int _first, int _last) {
		sheet = _sheet;
		params = _params;
	}

	public final void setIgnoreText(boolean _ignore) {
		ignoreText = _ignore;
	}

	public final void setIgnoreBoolean(boolean _ignore) {
		ignoreBoolean = _ignore;
	}
}
