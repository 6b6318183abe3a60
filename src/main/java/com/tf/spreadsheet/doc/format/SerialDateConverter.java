/*
 * Both methods throw SerialNumberConversionException for input they cannot split. getDateParts
 * checks the serial with DateSerial in the given system before converting it, while getTimeParts
 * only rejects negatives and splits the number itself.
 */
package com.tf.spreadsheet.doc.format;

import java.time.LocalDateTime;

/**
 * Splits a date serial into its parts, as the writers of date texts take them: the date as
 * { day of week (1 Monday ... 7 Sunday), year, month, day }, the time as { days, hour, minute,
 * second }.
 */
public final class SerialDateConverter {

	private SerialDateConverter() {
	}

	public static int[] getDateParts(int _dateSystem, double _serial) throws SerialNumberConversionException {
		if (!DateSerial.isValid(_dateSystem, _serial)) {
			throw new SerialNumberConversionException(_serial);
		}
		LocalDateTime date = DateSerial.toDateTime(_dateSystem, _serial);
		return new int[] { date.getDayOfWeek().getValue(), date.getYear(), date.getMonthValue(), date.getDayOfMonth() };
	}

	public static int[] getTimeParts(double _serial) throws SerialNumberConversionException {
		if (_serial < 0) {
			throw new SerialNumberConversionException(_serial);
		}
		long days = (long) Math.floor(_serial);
		// The fraction of a day is rounded to whole seconds.
		long seconds = Math.round((_serial - days) * 86400d);
		// Rounding up to a full day carries over, so 0.999999 gives {1, 0, 0, 0}.
		if (seconds == 86400) {
			days++;
			seconds = 0;
		}
		// After the carry the hour is 0 to 23; 1.75 gives {1, 18, 0, 0}.
		return new int[] { (int) days, (int) (seconds / 3600), (int) (seconds / 60 % 60), (int) (seconds % 60) };
	}
}
