package com.tf.thinkdroid.calc.edit;

import java.util.ArrayList;
import java.util.List;

/**
 * Number format pieces the format menus and actions share: decimal place patterns and the
 * choices of the decimal places spinner.
 */
public final class NumberFormatHelper {

	/** the most decimal places a number format can show */
	private static final int MAX_DECIMAL_PLACES = 30;

	private NumberFormatHelper() {
	}

	/**
	 * The number part with the given decimal places: 0 gives "0", 2 gives "0.00".
	 */
	public static String getDecimalPattern(int decimalPlaces) {
		StringBuilder pattern = new StringBuilder("0");
		if (decimalPlaces > 0) {
			pattern.append('.');
			for (int i = 0; i < decimalPlaces; i++) {
				pattern.append('0');
			}
		}
		return pattern.toString();
	}

	/**
	 * The decimal places of a format: the zeros after its first decimal point ("0.00%" gives 2,
	 * "0" gives 0).
	 */
	public static int countDecimalPlaces(String format) {
		int point = format.indexOf('.');
		int count = 0;
		if (point >= 0) {
			for (int i = point + 1; i < format.length() && format.charAt(i) == '0'; i++) {
				count++;
			}
		}
		return count;
	}

	/**
	 * The choices of the decimal places spinner, "0" to "30"; a choice's position is its number.
	 */
	public static List<String> getDecimalPlaces() {
		List<String> places = new ArrayList<String>(MAX_DECIMAL_PLACES + 1);
		for (int i = 0; i <= MAX_DECIMAL_PLACES; i++) {
			places.add(String.valueOf(i));
		}
		return places;
	}

	/**
	 * A symbol as literal text of a format pattern: in double quotes.
	 */
	public static String quoteSymbol(String symbol) {
		return "\"" + symbol + "\"";
	}
}
