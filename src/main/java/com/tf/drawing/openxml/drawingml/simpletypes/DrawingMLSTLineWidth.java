/*
 * A line width wrapped around a DrawingMLSTCoordinate32; parse and valueOf read the text the same
 * way, and toString gives the wrapped value's text or "null".
 */
package com.tf.drawing.openxml.drawingml.simpletypes;

/**
 * ST_LineWidth: an ST_Coordinate32 line width in EMU.
 */
public class DrawingMLSTLineWidth {
	public DrawingMLSTCoordinate32 value;

	public DrawingMLSTLineWidth() {
	}

	public static DrawingMLSTLineWidth parse(String s) {
		DrawingMLSTLineWidth result = new DrawingMLSTLineWidth();
		result.value = DrawingMLSTCoordinate32.fromString(s);
		return result;
	}

	public static DrawingMLSTLineWidth valueOf(String s) {
		return parse(s);
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}
}
