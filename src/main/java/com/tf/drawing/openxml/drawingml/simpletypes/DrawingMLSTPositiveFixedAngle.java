/*
 * Wraps a DrawingMLSTAngle. parse and valueOf read it from text, setValue builds it from 60000ths
 * of a degree, and setDegrees builds it from degrees. getDegrees reads the wrapped angle back, or
 * 0 when none is set.
 */
package com.tf.drawing.openxml.drawingml.simpletypes;

/**
 * ST_PositiveFixedAngle: an ST_Angle from 0 to 360 degrees.
 */
public class DrawingMLSTPositiveFixedAngle {
	public DrawingMLSTAngle value;

	public DrawingMLSTPositiveFixedAngle() {
	}

	public static DrawingMLSTPositiveFixedAngle parse(String s) {
		DrawingMLSTPositiveFixedAngle result = new DrawingMLSTPositiveFixedAngle();
		result.value = DrawingMLSTAngle.parse(s);
		return result;
	}

	public static DrawingMLSTPositiveFixedAngle valueOf(String s) {
		return parse(s);
	}

	/** Sets the angle in 60000ths of a degree. */
	public void setValue(Integer value) {
		this.value = new DrawingMLSTAngle(value.intValue());
	}

	public void setDegrees(double degrees) {
		// A new angle replaces the old reference, so an angle object another holder still refers
		// to is not changed.
		value = new DrawingMLSTAngle();
		value.setDegrees(degrees);
	}

	/** The angle in degrees. */
	public double getDegrees() {
		return value == null ? 0 : value.getDegrees();
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}
}
