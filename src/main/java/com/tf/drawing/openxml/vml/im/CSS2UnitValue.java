/*
 * Turns a VML length into EMU by multiplying its number by its unit's EMU size, then divides by
 * the size of the target unit: points, pixels or twips. The private emus method does all the
 * parsing, and the public methods differ only in the divisor. A unit written in the text overrides
 * the unit the caller passes.
 */
package com.tf.drawing.openxml.vml.im;

/**
 * A CSS2 length as VML writes it ("0.1in", "12pt", "1.5mm", "20px", or a number with no unit),
 * converted to the drawing's units. A number without a unit is taken in the unit the caller gives.
 */
public final class CSS2UnitValue {

	/** The units of a length, each with its size in EMU (914400 to the inch, 96 pixels to the inch). */
	public enum Unit {
		emu(1), twip(635), pt(12700), px(9525), pc(152400), in(914400), cm(360000), mm(36000);

		final double emus;

		private Unit(double emus) {
			this.emus = emus;
		}
	}

	private CSS2UnitValue() {
	}

	/** The length in EMU. */
	public static float toEmu(String value, Unit unit) {
		return (float) emus(value, unit);
	}

	/** The length in points. */
	public static float toPoints(String value, Unit unit) {
		// "12pt" is 12 × 12700 EMU, which divides back to 12 points.
		return (float) (emus(value, unit) / Unit.pt.emus);
	}

	/** The length in twips, the drawing's unit. */
	public static float convert(String value, Unit unit) {
		return (float) parseDouble(value, unit);
	}

	/** The length in CSS pixels (96 to the inch). */
	public static float toPixels(String value, Unit unit) {
		return (float) (emus(value, unit) / Unit.px.emus);
	}

	/** The length in twips. */
	public static double parseDouble(String value, Unit unit) {
		// "0.1in" is 91440 EMU, which divides by 635 to 144 twips.
		return emus(value, unit) / Unit.twip.emus;
	}

	/**
	 * @throws NumberFormatException when the value is no number, or has a unit CSS2 does not name
	 */
	private static double emus(String value, Unit unit) {
		if (value == null) {
			throw new NumberFormatException("no length");
		}
		String s = value.trim();
		int end = s.length();
		// The trailing letters are the unit: "1.5mm" splits into "1.5" and "mm".
		while (end > 0 && Character.isLetter(s.charAt(end - 1))) {
			end--;
		}
		if (end < s.length()) {
			// Matched against the enum names in lower case, so "PT" is pt; a name outside the
			// enum, such as "em", throws.
			String name = s.substring(end).toLowerCase();
			unit = null;
			for (Unit u : Unit.values()) {
				if (u.name().equals(name)) {
					unit = u;
				}
			}
			if (unit == null) {
				throw new NumberFormatException("unknown unit: " + value);
			}
		}
		return Double.parseDouble(s.substring(0, end).trim()) * unit.emus;
	}
}
