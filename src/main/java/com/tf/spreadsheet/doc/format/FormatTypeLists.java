package com.tf.spreadsheet.doc.format;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The entries the format menus' type spinners show, each at the position of its format in
 * {@link DateFormatSymbols#timeFormatStrings} or {@link FormatConstants#formats} (fractions).
 */
public final class FormatTypeLists {

	/** 13:30:55 on 3/14/2001 as each time format shows it */
	private static final String[] TIME_TYPES = {
		"13:30", "13:30:55", "1:30 PM", "1:30:55 PM", "30:55", "37:30:55", "30:55.2",
		"3/14/2001 13:30", "3/14/2001 1:30 PM",
	};

	private static final String[] FRACTION_TYPES = {
		"Up to one digit (1/4)", "Up to two digits (21/25)", "Up to three digits (312/943)",
		"As halves (1/2)", "As quarters (2/4)", "As eighths (4/8)", "As sixteenths (8/16)",
		"As tenths (3/10)", "As hundredths (30/100)",
	};

	private FormatTypeLists() {
	}

	/**
	 * The time types; with the date-and-time ones at the end when asked.
	 */
	public static List<String> getTimeTypes(boolean _withDateTime) {
		int count = _withDateTime ? TIME_TYPES.length : DateFormatSymbols.TIME_ONLY_COUNT;
		return new ArrayList<String>(Arrays.asList(TIME_TYPES).subList(0, count));
	}

	public static List<String> getFractionTypes() {
		return new ArrayList<String>(Arrays.asList(FRACTION_TYPES));
	}
}
