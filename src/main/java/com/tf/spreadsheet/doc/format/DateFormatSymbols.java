package com.tf.spreadsheet.doc.format;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The date and time number formats the format menus offer, in the order of their lists (the
 * position in a list is the index the pickers pass). The date formats follow the order of day,
 * month and year in the locale's short date.
 */
public final class DateFormatSymbols {

	/** the date formats, day, month and year in the locale's order */
	public final String[] dateFormatStrings;

	/** the time formats, then the date-and-time ones */
	public final String[] timeFormatStrings = {
		"h:mm",
		"h:mm:ss",
		"h:mm AM/PM",
		"h:mm:ss AM/PM",
		"mm:ss",
		"[h]:mm:ss",
		"mm:ss.0",
		"m/d/yyyy h:mm",
		"m/d/yyyy h:mm AM/PM",
	};

	/** how many of timeFormatStrings are times alone */
	public static final int TIME_ONLY_COUNT = 7;

	public DateFormatSymbols() {
		this(Locale.getDefault());
	}

	public DateFormatSymbols(Locale _locale) {
		char first = shortDateOrder(_locale);
		if (first == 'd') {
			dateFormatStrings = new String[] {
				"d/m/yyyy", "d/m", "d/m/yy", "dd/mm/yy", "d-mmm", "d-mmm-yy", "dd-mmm-yy", "mmm-yy",
				"mmmm-yy", "d mmmm yyyy", "d/m/yy h:mm", "mmmmm", "mmmmm-yy", "d-mmm-yyyy",
			};
		} else if (first == 'y') {
			dateFormatStrings = new String[] {
				"yyyy/m/d", "m/d", "yy/m/d", "yy/mm/dd", "d-mmm", "yy-mmm-d", "yy-mmm-dd", "mmm-yy",
				"mmmm-yy", "yyyy mmmm d", "yy/m/d h:mm", "mmmmm", "mmmmm-yy", "yyyy-mmm-d",
			};
		} else {
			dateFormatStrings = new String[] {
				"m/d/yyyy", "m/d", "m/d/yy", "mm/dd/yy", "d-mmm", "d-mmm-yy", "dd-mmm-yy", "mmm-yy",
				"mmmm-yy", "mmmm d, yyyy", "m/d/yy h:mm", "mmmmm", "mmmmm-yy", "d-mmm-yyyy",
			};
		}
	}

	/**
	 * The field the locale's short date begins with: 'd', 'm' or 'y'.
	 */
	private static char shortDateOrder(Locale _locale) {
		DateFormat format = DateFormat.getDateInstance(DateFormat.SHORT, _locale);
		if (format instanceof SimpleDateFormat) {
			String pattern = ((SimpleDateFormat) format).toPattern();
			for (int i = 0; i < pattern.length(); i++) {
				char c = Character.toLowerCase(pattern.charAt(i));
				if (c == 'd' || c == 'm' || c == 'y') {
					return c;
				}
			}
		}
		return 'm';
	}
}
