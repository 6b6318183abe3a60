/*
 * Reads number symbols from java.text.DecimalFormatSymbols for the locale LocaleHelper reports.
 * The currency symbol is read once, at construction; the separators are read afresh on each static
 * call.
 */
package com.tf.spreadsheet.doc.format;

import com.tf.common.i18n.LocaleHelper;

/**
 * The symbols the user's locale writes numbers with: its currency symbol and its decimal and
 * grouping separators, as number formats read from files are resolved against them.
 */
public class DecimalFormatSymbols {

	public final String currencySymbol;

	public DecimalFormatSymbols() {
		currencySymbol = symbols().getCurrencySymbol();
	}

	public static char getDecimalSeparator() {
		return symbols().getDecimalSeparator();
	}

	public static char getGroupingSeparator() {
		return symbols().getGroupingSeparator();
	}

	private static java.text.DecimalFormatSymbols symbols() {
		return java.text.DecimalFormatSymbols.getInstance(LocaleHelper.getLocale());
	}
}
