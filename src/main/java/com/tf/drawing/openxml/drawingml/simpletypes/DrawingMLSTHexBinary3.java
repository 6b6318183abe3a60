package com.tf.drawing.openxml.drawingml.simpletypes;

/**
 * ST_HexBinary3: three bytes written as six hex digits (RRGGBB).
 */
public class DrawingMLSTHexBinary3 {
	public final DrawingMLSTValue value;

	public DrawingMLSTHexBinary3(int rgb) {
		this.value = new DrawingMLSTValue(rgb & 0xffffff);
	}

	public static DrawingMLSTHexBinary3 valueOf(String hex) {
		return new DrawingMLSTHexBinary3(Integer.parseInt(hex.trim(), 16));
	}

	@Override
	public String toString() {
		return String.format("%06X", value.getValue());
	}
}
