/*
 * Holds an adjustable angle as either a number or a guide's name, with the other left null.
 * fromValue scales whole degrees, while parse keeps the number as written.
 */
package com.tf.drawing.openxml.drawingml.simpletypes;

/**
 * ST_AdjAngle: an angle in 60000ths of a degree, or the name of the guide giving it.
 */
public class DrawingMLSTAdjAngle {
	/** the number, null when a guide gives it */
	public Long value;
	/** the guide's name, null when a number gives it */
	public String geomGuideName;

	public DrawingMLSTAdjAngle() {
	}

	/** The angle given in degrees, written in 60000ths of a degree. */
	public static DrawingMLSTAdjAngle fromValue(long degrees) {
		DrawingMLSTAdjAngle result = new DrawingMLSTAdjAngle();
		// 90 degrees become 5400000.
		result.value = Long.valueOf(degrees * 60000L);
		return result;
	}

	public static DrawingMLSTAdjAngle fromGuideName(String name) {
		DrawingMLSTAdjAngle result = new DrawingMLSTAdjAngle();
		result.geomGuideName = name;
		return result;
	}

	/** A number, or else a guide's name. */
	public static DrawingMLSTAdjAngle parse(String s) {
		// Trimmed first; "5400000" is stored unscaled, and text Long cannot parse, such as "adj1",
		// becomes a guide name instead of an error.
		s = s.trim();
		try {
			DrawingMLSTAdjAngle result = new DrawingMLSTAdjAngle();
			result.value = Long.valueOf(Long.parseLong(s));
			return result;
		} catch (NumberFormatException e) {
			return fromGuideName(s);
		}
	}

	@Override
	public String toString() {
		// Prefers the guide's name; with neither set it gives "null".
		return geomGuideName != null ? geomGuideName : String.valueOf(value);
	}
}
