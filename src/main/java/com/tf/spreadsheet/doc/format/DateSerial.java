/*
 * Converts between day serials and LocalDateTime for the 1900 and 1904 date systems. Both
 * directions pick the epoch from the system flag, and the 1900 system uses a second epoch for its
 * early days.
 */
package com.tf.spreadsheet.doc.format;

import java.time.LocalDateTime;

/**
 * Converts date serials (days since the book's epoch, the fraction the time of day) to dates.
 */
public final class DateSerial {

	private static final LocalDateTime EPOCH_1900 = LocalDateTime.of(1899, 12, 31, 0, 0);
	private static final LocalDateTime EPOCH_1900_AFTER_LEAP = LocalDateTime.of(1899, 12, 30, 0, 0);
	private static final LocalDateTime EPOCH_1904 = LocalDateTime.of(1904, 1, 1, 0, 0);

	private DateSerial() {
	}

	/**
	 * True when the serial names a date the worksheets can show: from the epoch to 31 December
	 * 9999.
	 */
	public static boolean isValid(int _dateSystem, double _serial) {
		return _serial >= 0 && _serial < (_dateSystem == LocaleSettings.DATE_1904 ? 2957004 : 2958466);
	}

	/**
	 * The date and time of the serial, to the millisecond. In the 1900 system serial 60 is the
	 * 29 February 1900 worksheets count, shown as 28 February here and after it the days are one
	 * fewer.
	 */
	public static LocalDateTime toDateTime(int _dateSystem, double _serial) {
		long days = (long) Math.floor(_serial);
		long millis = Math.round((_serial - days) * 86400000d);
		LocalDateTime base;
		if (_dateSystem == LocaleSettings.DATE_1904) {
			base = EPOCH_1904;
		} else if (days >= 61) {
			base = EPOCH_1900_AFTER_LEAP;
		} else {
			base = EPOCH_1900;
			// Serials 59 and 60 both land on 28 February 1900, while serial 61, counted from the
			// later epoch, is 1 March.
			if (days == 60) {
				days = 59;
			}
		}
		// For serial 1.5 in the 1900 system, day 1 plus 43,200,000 ms gives 1 January 1900 at
		// 12:00.
		return base.plusDays(days).plusNanos(millis * 1000000L);
	}

	/**
	 * The serial of a date and time in the book's date system.
	 */
	public static double toSerial(int _dateSystem, LocalDateTime _date) {
		LocalDateTime base = _dateSystem == LocaleSettings.DATE_1904 ? EPOCH_1904 : EPOCH_1900_AFTER_LEAP;
		double days = java.time.Duration.between(base, _date).toMillis() / 86400000d;
		// Early dates count one day too many from 30 December, so 1 January 1900 comes out as 2
		// and becomes 1.
		if (_dateSystem != LocaleSettings.DATE_1904 && days < 61) {
			days -= 1;
		}
		return days;
	}
}
