/*
 * A 32-bit EMU value parsed from text; a number outside the int range throws
 * NumberFormatException.
 */
package com.tf.drawing.openxml.drawingml.simpletypes;

/**
 * ST_Coordinate32: a 32-bit coordinate in EMU (text insets, spacing).
 */
public class DrawingMLSTCoordinate32 {
	public Integer value;

	public static DrawingMLSTCoordinate32 fromString(String s) {
		DrawingMLSTCoordinate32 result = new DrawingMLSTCoordinate32();
		result.value = Integer.valueOf(s.trim());
		return result;
	}

	@Override
	public String toString() {
		// "null" when unset.
		return String.valueOf(value);
	}
}
