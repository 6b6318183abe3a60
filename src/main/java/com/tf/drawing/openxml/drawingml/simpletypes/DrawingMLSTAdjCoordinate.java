package com.tf.drawing.openxml.drawingml.simpletypes;

/**
 * ST_AdjCoordinate: a coordinate in EMU, or the name of the guide giving it.
 */
public class DrawingMLSTAdjCoordinate {
	/** the number, null when a guide gives it */
	public DrawingMLSTValue value;
	/** the guide's name, null when a number gives it */
	public String guideName;

	public DrawingMLSTAdjCoordinate() {
	}

	public static DrawingMLSTAdjCoordinate fromValue(long value) {
		DrawingMLSTAdjCoordinate result = new DrawingMLSTAdjCoordinate();
		result.value = new DrawingMLSTValue((int) value);
		return result;
	}

	public static DrawingMLSTAdjCoordinate fromGuideName(String name) {
		DrawingMLSTAdjCoordinate result = new DrawingMLSTAdjCoordinate();
		result.guideName = name;
		return result;
	}

	/** A number, or else a guide's name. */
	public static DrawingMLSTAdjCoordinate parse(String s) {
		s = s.trim();
		try {
			return fromValue(Long.parseLong(s));
		} catch (NumberFormatException e) {
			return fromGuideName(s);
		}
	}

	@Override
	public String toString() {
		return guideName != null ? guideName : String.valueOf(value);
	}
}
