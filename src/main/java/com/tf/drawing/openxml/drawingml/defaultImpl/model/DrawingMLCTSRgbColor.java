/*
 * Holds one hex color value; getVal and getHexValue return the same field, and getRgbValue turns
 * it into an int.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTHexBinary3;

/**
 * srgbClr: a color given as RRGGBB.
 */
public class DrawingMLCTSRgbColor extends DrawingMLCTColorBase {
	public DrawingMLSTHexBinary3 val;

	public DrawingMLSTHexBinary3 getVal() {
		return val;
	}

	public DrawingMLSTHexBinary3 getHexValue() {
		return val;
	}

	/** The color as 0xRRGGBB. */
	public int getRgbValue() {
		DrawingMLSTHexBinary3 hex = getHexValue();
		// A missing value yields 0, the same int as black, so callers cannot tell absent from
		// black through this method.
		return hex != null ? hex.getValue() : 0;
	}
}
