package com.tf.drawing.openxml.drawingml.simpletypes;

/**
 * ST_LineWidth: a line width in EMU.
 */
public class DrawingMLSTLineWidth {
	public DrawingMLSTValue value;

	public DrawingMLSTLineWidth() {
		this(0);
	}

	public DrawingMLSTLineWidth(int value) {
		this.value = new DrawingMLSTValue(value);
	}

	public static DrawingMLSTLineWidth parse(String s) {
		return new DrawingMLSTLineWidth(Integer.parseInt(s.trim()));
	}

	@Override
	public String toString() {
		return value.toString();
	}
}
