/*
 * An HSL color with its transforms inherited from the base; the floats read 0 until they are set.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * hslClr: hue in degrees, saturation and luminance as fractions.
 */
public class DrawingMLCTHslColor extends DrawingMLCTColorBase {
	public float hue;
	public float sat;
	public float lum;
}
