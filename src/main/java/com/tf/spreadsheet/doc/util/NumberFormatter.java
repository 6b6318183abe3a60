/*
 * Parses numbers written with the current decimal separator, which Symbols carries.
 */
package com.tf.spreadsheet.doc.util;

import com.tf.spreadsheet.doc.format.DecimalFormatSymbols;

/**
 * Numbers as the user types them in the size dialogs: written the locale's way, with its decimal
 * separator.
 */
public class NumberFormatter {

	/** The separator the locale writes numbers with. */
	public static final class Symbols {
		public final char decimalSeparator;

		Symbols(char _decimalSeparator) {
			decimalSeparator = _decimalSeparator;
		}
	}

	/** The locale's number symbols. */
	public static Symbols getSymbols() {
		// A new Symbols is built on each call, so it shows the separator that is current at that
		// moment.
		return new Symbols(DecimalFormatSymbols.getDecimalSeparator());
	}

	/**
	 * The number the text writes with the locale's decimal separator ("1,5" in a German locale is
	 * 1.5).
	 *
	 * @throws NumberFormatException when the text is no number
	 */
	public static double parse(String _text) {
		// The text is trimmed and its separator turned into a point before Double.parseDouble:
		// "1,5" becomes "1.5", which gives 1.5. Grouping characters are not removed, so "1.000,5"
		// fails; a null text throws NullPointerException.
		return Double.parseDouble(_text.trim().replace(getSymbols().decimalSeparator, '.'));
	}
}
