/*
 * Builds one DateFormatSymbols when the class loads and gives that same instance to every
 * getSymbols caller.
 */
package com.tf.spreadsheet.doc.format;

/**
 * Hands out the date and time formats (one instance for all readers: the lists don't change).
 */
public final class DateFormatSymbolsProvider {

	private static final DateFormatSymbols SYMBOLS = new DateFormatSymbols();

	private DateFormatSymbolsProvider() {
	}

	public static DateFormatSymbols getSymbols() {
		return SYMBOLS;
	}
}
