package com.tf.drawing.openxml.drawingml.simpletypes;

/**
 * ST_PositiveCoordinate: a length in EMU, not negative.
 */
public class DrawingMLSTPositiveCoordinate {
	public final long value;

	public DrawingMLSTPositiveCoordinate(long value) {
		this.value = value;
	}

	public static DrawingMLSTPositiveCoordinate valueOf(String s) {
		return new DrawingMLSTPositiveCoordinate(Long.parseLong(s.trim()));
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}
}
