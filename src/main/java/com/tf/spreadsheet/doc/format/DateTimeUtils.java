/*
 * Does the same serial calculations as DateTimeConverter, but takes the date system as an int
 * flag.
 */
package com.tf.spreadsheet.doc.format;

import java.time.LocalDateTime;

/**
 * Date and time parts as serial numbers (days, and fractions of a day).
 */
public final class DateTimeUtils {

	private DateTimeUtils() {
	}

	/**
	 * The fraction of a day the given time of day is.
	 */
	public static double toTimeFraction(int _hour, int _minute, int _second, int _millisecond) {
		return (((_hour * 60L + _minute) * 60L + _second) * 1000L + _millisecond) / 86400000d;
	}

	/**
	 * The serial of a day in the given date system.
	 */
	public static double toDateSerial(int _dateSystem, int _year, int _month, int _day) {
		// Unlike DateTimeConverter, an impossible day such as 30 February lets LocalDateTime.of
		// throw.
		return DateSerial.toSerial(_dateSystem, LocalDateTime.of(_year, _month, _day, 0, 0));
	}
}
