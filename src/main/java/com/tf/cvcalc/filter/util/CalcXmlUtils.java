package com.tf.cvcalc.filter.util;

import awt.a_2;

/**
 * Conversions the XML-2003 reader needs: colours written as #rrggbb, inches and twips to pixels.
 */
public final class CalcXmlUtils {

	private CalcXmlUtils() {
	}

	/**
	 * The colour of "#rrggbb" (or "rrggbb"), null when the text is no such colour.
	 */
	public static a_2 string2Color(String value) {
		if (value == null) {
			return null;
		}
		String hex = value.trim();
		if (hex.startsWith("#")) {
			hex = hex.substring(1);
		}
		if (hex.length() != 6) {
			return null;
		}
		try {
			return new a_2(Integer.parseInt(hex, 16));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * Inches in pixels at 96 to the inch (the same either way round of the page).
	 */
	public static int pixelFromInch(double inches, boolean portrait) {
		return (int) Math.round(inches * 96);
	}

	/**
	 * A window split in twips, in pixels.
	 */
	public static double convetToCalcSizeForWindow(int twips) {
		return twips / 15.0;
	}
}
