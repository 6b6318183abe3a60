/*
 * Holds an adjustable coordinate as either an EMU number wrapped in DrawingMLSTCoordinate or a
 * guide's name, with the other left null.
 */
package com.tf.drawing.openxml.drawingml.simpletypes;

/**
 * ST_AdjCoordinate: a coordinate in EMU, or the name of the guide giving it.
 */
public class DrawingMLSTAdjCoordinate {
	/** the coordinate, null when a guide gives it */
	public DrawingMLSTCoordinate coordinate;
	/** the guide's name, null when a number gives it */
	public String geomGuideName;

	public DrawingMLSTAdjCoordinate() {
	}

	public static DrawingMLSTAdjCoordinate fromValue(long value) {
		DrawingMLSTAdjCoordinate result = new DrawingMLSTAdjCoordinate();
		result.coordinate = new DrawingMLSTCoordinate(value);
		return result;
	}

	public static DrawingMLSTAdjCoordinate fromGuideName(String name) {
		DrawingMLSTAdjCoordinate result = new DrawingMLSTAdjCoordinate();
		result.geomGuideName = name;
		return result;
	}

	/** A number, or else a guide's name. */
	public static DrawingMLSTAdjCoordinate parse(String s) {
		s = s.trim();
		try {
			// "914400" becomes a coordinate; text that is no number, such as "adj", becomes a
			// guide name, so parse never throws for it.
			return fromValue(Long.parseLong(s));
		} catch (NumberFormatException e) {
			return fromGuideName(s);
		}
	}

	@Override
	public String toString() {
		// The guide's name, else the coordinate's text; "null" when neither is set.
		return geomGuideName != null ? geomGuideName : String.valueOf(coordinate);
	}
}
