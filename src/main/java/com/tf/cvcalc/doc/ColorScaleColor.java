/*
 * Plain pair stored as given; nothing checks that position lies between 0 and 1.
 */
package com.tf.cvcalc.doc;

/**
 * A colour of a colour scale (ARGB) and where it stands on the scale (0 to 1).
 */
public class ColorScaleColor {

	public double position;
	public int color;

	public ColorScaleColor(double _position, int _color) {
		position = _position;
		color = _color;
	}
}
