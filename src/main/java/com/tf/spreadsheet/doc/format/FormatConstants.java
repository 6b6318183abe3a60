/*
 * Holds static tables for the format menus: one row of base codes per category, partly taken from
 * DateFormatSymbols, and a currency list built once, at class load, from the default locale's
 * currency and a fixed list of signs.
 */
package com.tf.spreadsheet.doc.format;

import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

/**
 * The number format tables of the format menus: the base formats of each category, and the
 * currency symbols a currency or accounting format can carry.
 */
public final class FormatConstants {

	/**
	 * The base formats by category (0 general, 1 number, 2 currency, 3 accounting, 4 date,
	 * 5 time, 6 percentage, 7 fraction, 8 scientific, 9 text); the actions add decimals,
	 * separators and symbols to them. Fractions are chosen from their row by the type spinner's
	 * position.
	 */
	public static final String[][] formats = {
		{ "General" },
		{ "0" },
		{ "#,##0" },
		{ "_-* #,##0_-;\\-* #,##0_-;_-* \"-\"_-;_-@_-" },
		new DateFormatSymbols().dateFormatStrings,
		new DateFormatSymbols().timeFormatStrings,
		{ "0%" },
		{ "# ?/?", "# ??/??", "# ???/???", "# ?/2", "# ?/4", "# ?/8", "# ??/16", "# ?/10", "# ??/100" },
		{ "0E+00" },
		{ "@" },
	};

	/**
	 * The currency signs a format carries as they are: none (index 0), the default locale's
	 * own, then the others.
	 */
	public static final String[] currencySymbols;

	/**
	 * The currency symbols written as quoted text in a format (after the number, with a space).
	 */
	public static final String[] localSymbols = {
		"kr.", "z\u0142", "pta", "TL", "K\u010d", "Ft", "lei", "\u0440\u0443\u0431.", "CHF", "Rp", "RM",
	};

	/**
	 * Appended after the locale's own symbol; a sign equal to that symbol is skipped, so it
	 * appears only once.
	 */
	private static final String[] SIGNS = {
		"$", "\u20ac", "\u00a3", "\u00a5", "\u20a9", "\u20b9", "\u20bd", "\u20ba", "\u20aa", "\u0e3f",
		"\u20ab", "\u20b1", "\u20a6", "\u20b4",
	};

	static {
		String own = null;
		try {
			own = Currency.getInstance(Locale.getDefault()).getSymbol(Locale.getDefault());
		} catch (IllegalArgumentException e) {
			// a locale without a country has no currency of its own
		}
		List<String> list = new ArrayList<String>();
		list.add("");
		// Only a single-character symbol is kept, so a longer one such as a three-letter code is
		// left out.
		if (own != null && own.length() == 1) {
			list.add(own);
		}
		for (String sign : SIGNS) {
			if (!list.contains(sign)) {
				list.add(sign);
			}
		}
		// For a locale whose symbol is $, the list is the empty string, then $, then the other
		// signs with no second $.
		currencySymbols = list.toArray(new String[list.size()]);
	}

	private FormatConstants() {
	}
}
