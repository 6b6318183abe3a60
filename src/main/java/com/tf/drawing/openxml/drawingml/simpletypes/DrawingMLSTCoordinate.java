/*
 * An EMU position kept as a Long, null until set.
 */
package com.tf.drawing.openxml.drawingml.simpletypes;

/**
 * ST_Coordinate: a position in EMU.
 */
public class DrawingMLSTCoordinate {
	public Long value;

	public DrawingMLSTCoordinate() {
	}

	public DrawingMLSTCoordinate(long value) {
		this.value = value;
	}

	public static DrawingMLSTCoordinate parse(String s) {
		// Trims; text that is no number throws NumberFormatException.
		return new DrawingMLSTCoordinate(Long.valueOf(s.trim()));
	}

	public static DrawingMLSTCoordinate valueOf(String s) {
		return parse(s);
	}

	/** Sets the length in EMU, rounded to a whole EMU. */
	public void setValue(double value) {
		// 2.5 becomes 3 and -2.5 becomes -2, since Math.round rounds half up.
		this.value = Long.valueOf(Math.round(value));
	}

	public long getValue() {
		// 0 when unset.
		return value == null ? 0 : value.longValue();
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}
}
