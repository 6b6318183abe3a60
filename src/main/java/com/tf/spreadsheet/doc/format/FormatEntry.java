/*
 * Pairs a format id with its code and caches the parsed sections that formatters fill in. The
 * static formatNumber renders a value the way the General format does, independent of any entry.
 */
package com.tf.spreadsheet.doc.format;

import java.math.BigDecimal;

/**
 * A number format of a book: its index and its code.
 */
public class FormatEntry {

	public final int id;
	public final String code;
	/** The code's sections, parsed once (null until a formatter parses them). */
	public NumberFormatter.Section[] parsedFormat;

	public FormatEntry(int _id, String _code) {
		id = _id;
		code = _code;
	}

	/**
	 * A format outside the book's list (id -1), with its code already parsed.
	 */
	public FormatEntry(String _code, NumberFormatter.Section[] _parsedFormat) {
		this(-1, _code);
		parsedFormat = _parsedFormat;
	}

	/**
	 * A number as the General format shows it in a cell eleven characters wide: whole numbers in
	 * full, others to ten significant digits; scientific (or forced) for very large and small.
	 */
	public static String formatNumber(double _value, boolean _scientific) {
		if (_value == 0) {
			return _scientific ? "0.00E+00" : "0";
		}
		double abs = Math.abs(_value);
		if (_scientific || abs >= 1e11 || abs < 1e-9) {
			// Keeps six significant digits, so 123456789012 becomes 1.23457E+11, with exp = 6 -
			// (-6) - 1 = 11.
			BigDecimal bd = new BigDecimal(_value).round(new java.math.MathContext(6));
			int exp = bd.precision() - bd.scale() - 1;
			BigDecimal mantissa = bd.movePointLeft(exp).stripTrailingZeros();
			String m = mantissa.toPlainString();
			if (_scientific && m.indexOf('.') < 0) {
				// Only forced scientific pads a whole mantissa: 5 gives 5.00E+00, while 1e-10
				// gives 1E-10.
				m = m + ".00";
			}
			return m + "E" + (exp < 0 ? "-" : "+") + (Math.abs(exp) < 10 ? "0" : "") + Math.abs(exp);
		}
		BigDecimal bd = new BigDecimal(_value);
		int intDigits = Math.max(1, bd.precision() - bd.scale());
		// Allows ten digits counting the integer part: 12345.678 keeps 5 decimals, and values
		// below 1 keep 9, so 0.000123456789 gives 0.000123457.
		int scale = Math.max(0, 10 - intDigits);
		bd = bd.setScale(scale, java.math.RoundingMode.HALF_UP).stripTrailingZeros();
		// toPlainString keeps 100 from showing as 1E+2 after the zeros are stripped.
		String s = bd.toPlainString();
		return "-0".equals(s) ? "0" : s;
	}

	@Override
	public String toString() {
		return code;
	}
}
