package com.tf.spreadsheet.doc.format;

/**
 * The separators formulas are written with, as the formula parser reads them.
 */
public final class FormatHelper {

	/** what separates a function's arguments (the parser takes ',') */
	public final char listSeparator = ',';
}
