/*
 * A 24-bit color parsed from hex text and printed back as six hex digits.
 */
package com.tf.drawing.openxml.drawingml.simpletypes;

/**
 * ST_HexBinary3: three bytes written as six hex digits (RRGGBB).
 */
public class DrawingMLSTHexBinary3 {
	/** the color as 0xRRGGBB */
	public Integer value;

	public DrawingMLSTHexBinary3() {
	}

	public DrawingMLSTHexBinary3(int rgb) {
		setValue(rgb);
	}

	public static DrawingMLSTHexBinary3 valueOf(String hex) {
		// Trims and reads base 16: "FF8000" gives 0xFF8000; text that is no hex throws
		// NumberFormatException.
		return new DrawingMLSTHexBinary3(Integer.parseInt(hex.trim(), 16));
	}

	public void setValue(int rgb) {
		// Keeps only the low 24 bits: 0x12345678 becomes 0x345678.
		this.value = Integer.valueOf(rgb & 0xffffff);
	}

	public int getValue() {
		return value == null ? 0 : value.intValue();
	}

	@Override
	public String toString() {
		// Pads to six uppercase digits: 0xFF prints as "0000FF", and an unset value as "000000".
		return String.format("%06X", getValue());
	}
}
