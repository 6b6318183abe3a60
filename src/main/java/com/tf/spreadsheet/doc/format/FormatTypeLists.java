/*
 * Keeps fixed display labels in the order of the time and fraction format lists, so a spinner's
 * position picks the matching code. Each getter hands out a fresh copy.
 */
package com.tf.spreadsheet.doc.format;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The entries the format menus' type spinners show, each at the position of its format in
 * {@link DateFormatSymbols#timeFormatStrings} or {@link FormatConstants#formats} (fractions).
 */
public final class FormatTypeLists {

	/** 13:30:55.2 (37:30:55.2 as a duration) as each time format shows it */
	private static final String[] TIME_TYPES = {
		"1:30 PM", "1:30:55 PM", "13:30", "13:30:55", "30:55", "37:30:55", "30:55.2",
	};

	/** how many of the time formats are clock times (the others measure durations) */
	private static final int CLOCK_TIMES = 4;

	/**
	 * Nine labels, one for each code in FormatConstants.formats' fraction row; a new code needs
	 * its label at the same position.
	 */
	private static final String[] FRACTION_TYPES = {
		"Up to one digit (1/4)", "Up to two digits (21/25)", "Up to three digits (312/943)",
		"As halves (1/2)", "As quarters (2/4)", "As eighths (4/8)", "As sixteenths (8/16)",
		"As tenths (3/10)", "As hundredths (30/100)",
	};

	private FormatTypeLists() {
	}

	/**
	 * The time types; with the duration ones (minutes and seconds, elapsed hours) at the end when
	 * asked.
	 */
	public static List<String> getTimeTypes(boolean _withDurations) {
		// Without durations, only the first four labels remain, 1:30 PM to 13:30:55.
		int count = _withDurations ? TIME_TYPES.length : CLOCK_TIMES;
		// Copied into a new ArrayList, so callers can change the list without touching the array.
		return new ArrayList<String>(Arrays.asList(TIME_TYPES).subList(0, count));
	}

	public static List<String> getFractionTypes() {
		return new ArrayList<String>(Arrays.asList(FRACTION_TYPES));
	}
}
