/*
 * Builds two lists of format codes by looking up fixed ids in BuiltinFormats. The date list is ids
 * 14 to 17 plus the date-and-time code at 22. The time list is clock times 18 to 21, then
 * durations 45 to 47, and FormatTypeLists' time labels follow that order.
 */
package com.tf.spreadsheet.doc.format;

/**
 * The date and the time number formats the format pickers offer, in the order they list them
 * (the built-in date and time formats), as a cell's format is told to be a date or a time by
 * them.
 */
public class DateFormatSymbols {

	public final String[] dateFormatStrings = { BuiltinFormats.get(14), BuiltinFormats.get(15), BuiltinFormats.get(16),
			BuiltinFormats.get(17), BuiltinFormats.get(22) };

	public final String[] timeFormatStrings = { BuiltinFormats.get(18), BuiltinFormats.get(19), BuiltinFormats.get(20),
			BuiltinFormats.get(21), BuiltinFormats.get(45), BuiltinFormats.get(46), BuiltinFormats.get(47) };

	public DateFormatSymbols() {
	}

	/**
	 * The lists for the locale: the built-in formats, which every locale's pickers list alike
	 * (a book's built-in formats are the same in every locale).
	 */
	public DateFormatSymbols(java.util.Locale _locale) {
	}
}
