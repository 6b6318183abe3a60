/*
 * Turns a date serial into integer arrays of date or time parts. toDateParts checks the serial
 * against the date system through DateSerial, then takes weekday, year, month and day from the
 * date-time it gives. toTimeParts works on the serial alone, counting whole days and the time of
 * day.
 */
package com.tf.spreadsheet.doc.format;

import java.time.LocalDateTime;

/**
 * Splits date serials into their parts, for writers that store dates field by field.
 */
public final class SerialNumberConverter {

	private SerialNumberConverter() {
	}

	/**
	 * {day of the week (1 Sunday to 7 Saturday), year, month, day} of the serial in the date
	 * system.
	 */
	public static int[] toDateParts(int _dateSystem, double _serial) throws SerialNumberConversionException {
		if (!DateSerial.isValid(_dateSystem, _serial)) {
			throw new SerialNumberConversionException(_serial);
		}
		LocalDateTime d = DateSerial.toDateTime(_dateSystem, _serial);
		// getDayOfWeek numbers Monday 1 to Sunday 7, and % 7 + 1 shifts that so Sunday is 1 and
		// Saturday 7: Monday 1 gives 2, Sunday 7 gives 1.
		return new int[] { d.getDayOfWeek().getValue() % 7 + 1, d.getYear(), d.getMonthValue(), d.getDayOfMonth() };
	}

	/**
	 * {whole days, hour, minute, second} of the serial, rounded to the second.
	 */
	public static int[] toTimeParts(double _serial) throws SerialNumberConversionException {
		// Negative, NaN and infinite serials have no day count or clock time, so they are refused
		// before any arithmetic.
		if (_serial < 0 || Double.isNaN(_serial) || Double.isInfinite(_serial)) {
			throw new SerialNumberConversionException(_serial);
		}
		// Rounding to whole seconds first can carry into the next day. 0.99999999 is 86399.999
		// seconds, rounds to 86400 and gives {1, 0, 0, 0}; 1.5 gives 129600 seconds, so {1, 12, 0,
		// 0}.
		long seconds = Math.round(_serial * 86400d);
		long days = seconds / 86400;
		long rest = seconds % 86400;
		return new int[] { (int) days, (int) (rest / 3600), (int) (rest % 3600 / 60), (int) (rest % 60) };
	}
}
