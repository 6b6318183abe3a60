/*
 * Splits a trimmed length into its trailing letters and the number before them, then multiplies by
 * the EMUs per unit and rounds.
 */
package com.tf.common.odfxml.drawing.util;

/**
 * Reads the lengths of OpenDocument drawing attributes ("2.5cm", "12pt", "0.5in", "3mm", "10px")
 * into EMUs, the unit of the DrawingML model the shapes are imported into (914400 an inch). A
 * number without a unit is taken as it is.
 */
public final class LengthParser {

	private LengthParser() {
	}

	/** EMUs of one unit, or 0 for a number without a unit. */
	private static double emuPerUnit(String unit) {
		// Each factor is EMUs per unit: 914400 / 2.54 per centimetre, 914400 / 72 per point, 12
		// points per pica and 96 pixels per inch.
		if (unit.equals("cm")) {
			return 360000d;
		} else if (unit.equals("mm")) {
			return 36000d;
		} else if (unit.equals("in") || unit.equals("inch")) {
			return 914400d;
		} else if (unit.equals("pt")) {
			return 12700d;
		} else if (unit.equals("pc")) {
			return 152400d;
		} else if (unit.equals("px")) {
			return 9525d;
		} else if (unit.length() == 0) {
			// A bare number maps one to one, so "100" gives 100.
			return 1d;
		}
		throw new NumberFormatException("unknown unit: " + unit);
	}

	/**
	 * The length in EMUs.
	 *
	 * @throws NumberFormatException if the text is no length
	 */
	public static int parseLength(String value) {
		String s = value.trim();
		int end = s.length();
		while (end > 0 && Character.isLetter(s.charAt(end - 1))) {
			end--;
		}
		double number = Double.parseDouble(s.substring(0, end).trim());
		// For example, "2.5cm" gives 2.5 * 360000 = 900000. The unit is lower-cased, so "12PT"
		// works; "50%" fails because % is not a letter and stays in the number.
		return (int) Math.round(number * emuPerUnit(s.substring(end).toLowerCase()));
	}

	/**
	 * A relative size in percent: "50%" gives 50; "scale" and "scale-min" (keep the picture's own
	 * size) give the default scale.
	 */
	public static int parseRelativeLength(String value, String defaultScale) {
		String s = value.trim();
		if (s.startsWith("scale")) {
			// Any text starting with "scale" takes the default, which must itself be an integer.
			return Integer.parseInt(defaultScale.trim());
		}
		if (s.endsWith("%")) {
			s = s.substring(0, s.length() - 1);
		}
		return (int) Math.round(Double.parseDouble(s));
	}
}
