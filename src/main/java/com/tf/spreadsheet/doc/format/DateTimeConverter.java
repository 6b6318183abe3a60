/*
 * Turns year, month and day, or clock parts, into serials. The date form delegates to DateSerial
 * and gives NaN for an impossible day instead of throwing.
 */
package com.tf.spreadsheet.doc.format;

import java.time.DateTimeException;
import java.time.LocalDateTime;

/**
 * Date and time parts to serial numbers, as the file formats store them.
 */
public final class DateTimeConverter {

	private DateTimeConverter() {
	}

	/**
	 * The serial of the day in the 1904 or the 1900 date system (DateSerial); NaN for a day that
	 * doesn't exist.
	 */
	public static double toSerial(boolean _date1904, int _year, int _month, int _day) {
		try {
			return DateSerial.toSerial(_date1904 ? LocaleSettings.DATE_1904 : LocaleSettings.DATE_1900,
					LocalDateTime.of(_year, _month, _day, 0, 0));
		} catch (DateTimeException e) {
			return Double.NaN;
		}
	}

	/**
	 * The fraction of a day a time of day is.
	 */
	public static double toSerial(int _hour, int _minute, int _second, int _millis) {
		// Uses long arithmetic with no range checks, so 12:00 gives 0.5 and 25:00 gives about
		// 1.04.
		return (((_hour * 60L + _minute) * 60L + _second) * 1000L + _millis) / 86400000d;
	}
}
