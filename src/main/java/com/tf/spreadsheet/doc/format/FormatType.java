/*
 * Names the kinds of number format as int constants and tests them with predicates. Each predicate
 * is a plain comparison on the int, so a value outside 0 to 8 is false for all of them.
 */
package com.tf.spreadsheet.doc.format;

/**
 * The kinds of number formats NumberFormatter.getFormatType gives.
 */
public final class FormatType {

	public static final int GENERAL = 0;
	public static final int NUMBER = 1;
	public static final int SCIENTIFIC = 2;
	public static final int DATE = 3;
	public static final int DATE_TIME = 4;
	public static final int TIME = 5;
	public static final int TEXT = 6;
	public static final int FRACTION = 7;
	/** a number format that shows the value as a percent (getFormatType's kind for it) */
	public static final int PERCENT = 8;

	private FormatType() {
	}

	public static boolean isDate(int _type) {
		return _type == DATE;
	}

	public static boolean isTime(int _type) {
		return _type == TIME;
	}

	public static boolean isDateTime(int _type) {
		return _type == DATE_TIME;
	}

	public static boolean isDateOrTime(int _type) {
		// Counts DATE_TIME as a date or time, though isDate and isTime alone each reject it.
		return _type == DATE || _type == TIME || _type == DATE_TIME;
	}

	public static boolean isNumberFormat(int _type) {
		// General, text and the date and time kinds are not number formats.
		return _type == NUMBER || _type == SCIENTIFIC || _type == FRACTION || _type == PERCENT;
	}

	public static boolean isPercent(int _type) {
		return _type == PERCENT;
	}

	public static boolean isText(int _type) {
		return _type == TEXT;
	}

	public static boolean isGeneral(int _type) {
		return _type == GENERAL;
	}

	public static boolean isScientific(int _type) {
		return _type == SCIENTIFIC;
	}
}
