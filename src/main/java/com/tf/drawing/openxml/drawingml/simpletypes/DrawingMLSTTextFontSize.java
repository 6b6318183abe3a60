/*
 * Holds a font size in hundredths of a point; toString prints it, or "null" when unset.
 */
package com.tf.drawing.openxml.drawingml.simpletypes;

/**
 * ST_TextFontSize: a font size in hundredths of a point (1100 for 11 pt).
 */
public class DrawingMLSTTextFontSize {
	public Integer value;

	@Override
	public String toString() {
		return String.valueOf(value);
	}
}
