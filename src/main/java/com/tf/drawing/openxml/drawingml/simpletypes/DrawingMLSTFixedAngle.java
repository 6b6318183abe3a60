/*
 * A fixed angle wrapped around a DrawingMLSTAngle, which does all the degree conversions.
 */
package com.tf.drawing.openxml.drawingml.simpletypes;

/**
 * ST_FixedAngle: an ST_Angle from -90 to 90 degrees.
 */
public class DrawingMLSTFixedAngle {
	public DrawingMLSTAngle value;

	public DrawingMLSTFixedAngle() {
	}

	public static DrawingMLSTFixedAngle parse(String s) {
		DrawingMLSTFixedAngle result = new DrawingMLSTFixedAngle();
		// The text is read as raw 60000ths; valueOf does the same.
		result.value = DrawingMLSTAngle.parse(s);
		return result;
	}

	public static DrawingMLSTFixedAngle valueOf(String s) {
		return parse(s);
	}

	/** Sets the angle in 60000ths of a degree. */
	public void setValue(Integer value) {
		this.value = new DrawingMLSTAngle(value.intValue());
	}

	public void setDegrees(double degrees) {
		// A new angle each time: -45 degrees store -2700000.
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
