package com.tf.spreadsheet.doc.format;

/**
 * The separators formula text is written with in the editor.
 */
public class FormatHelper {

	/**
	 * The character between the arguments of a function: a comma, the one the formula parser
	 * reads.
	 */
	public final char listSeparator = ',';
}
