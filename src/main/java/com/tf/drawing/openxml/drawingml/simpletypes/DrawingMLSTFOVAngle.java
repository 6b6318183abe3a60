/*
 * A field-of-view angle wrapped around a DrawingMLSTAngle, which does all the degree conversions.
 */
package com.tf.drawing.openxml.drawingml.simpletypes;

/**
 * ST_FOVAngle: a camera's field of view, an ST_Angle from 0 to 180 degrees.
 */
public class DrawingMLSTFOVAngle {
	public DrawingMLSTAngle value;

	public DrawingMLSTFOVAngle() {
	}

	public static DrawingMLSTFOVAngle parse(String s) {
		DrawingMLSTFOVAngle result = new DrawingMLSTFOVAngle();
		// The text is read as raw 60000ths.
		result.value = DrawingMLSTAngle.parse(s);
		return result;
	}

	/** Sets the angle in 60000ths of a degree. */
	public void setValue(Integer value) {
		this.value = new DrawingMLSTAngle(value.intValue());
	}

	public void setDegrees(double degrees) {
		// A new angle each time: 90 degrees store 5400000.
		value = new DrawingMLSTAngle();
		value.setDegrees(degrees);
	}

	/** The angle in degrees. */
	public double getDegrees() {
		// 0 when unset.
		return value == null ? 0 : value.getDegrees();
	}

	@Override
	public String toString() {
		// The raw value's text, "null" when unset.
		return String.valueOf(value);
	}
}
