/*
 * Wraps a DrawingMLSTCoordinate32 that valueOf reads from text; toString prints that wrapped
 * value, so value must be set first, as valueOf does.
 */
package com.tf.drawing.openxml.drawingml.simpletypes;

/**
 * ST_PositiveCoordinate32: a 32-bit coordinate in EMU that is not negative (the space between
 * text columns).
 */
public class DrawingMLSTPositiveCoordinate32 {
	public DrawingMLSTCoordinate32 value;

	public static DrawingMLSTPositiveCoordinate32 valueOf(String s) {
		DrawingMLSTPositiveCoordinate32 result = new DrawingMLSTPositiveCoordinate32();
		result.value = DrawingMLSTCoordinate32.fromString(s);
		return result;
	}

	@Override
	public String toString() {
		return value.toString();
	}
}
