/*
 * Holds a length in EMU as a Long. It is built from trimmed decimal text by parse or valueOf, or
 * set from a double by setValue, and getValue reads it as 0 when unset.
 */
package com.tf.drawing.openxml.drawingml.simpletypes;

/**
 * ST_PositiveCoordinate: a length of 0 or more, in EMU.
 */
public class DrawingMLSTPositiveCoordinate {
	public Long value;

	public DrawingMLSTPositiveCoordinate() {
	}

	public DrawingMLSTPositiveCoordinate(long value) {
		this.value = value;
	}

	public static DrawingMLSTPositiveCoordinate parse(String s) {
		return new DrawingMLSTPositiveCoordinate(Long.valueOf(s.trim()));
	}

	public static DrawingMLSTPositiveCoordinate valueOf(String s) {
		return parse(s);
	}

	/** Sets the length in EMU, rounded to a whole EMU. */
	public void setValue(double value) {
		// Math.round rounds half up, so 2.5 gives 3 and -2.5 gives -2.
		this.value = Long.valueOf(Math.round(value));
	}

	public long getValue() {
		return value == null ? 0 : value.longValue();
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}
}
