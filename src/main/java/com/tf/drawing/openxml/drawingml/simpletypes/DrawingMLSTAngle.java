/*
 * Keeps the raw 60000ths as written and converts to degrees only when read or set in degrees.
 */
package com.tf.drawing.openxml.drawingml.simpletypes;

/**
 * ST_Angle: an angle in 60000ths of a degree.
 */
public class DrawingMLSTAngle {
	public Integer value;

	public DrawingMLSTAngle() {
	}

	public DrawingMLSTAngle(int value) {
		this.value = value;
	}

	public static DrawingMLSTAngle parse(String s) {
		// Trims; text that is no integer throws NumberFormatException, and valueOf and fromString
		// do the same.
		return new DrawingMLSTAngle(Integer.valueOf(s.trim()));
	}

	public static DrawingMLSTAngle valueOf(String s) {
		return parse(s);
	}

	public static DrawingMLSTAngle fromString(String s) {
		return parse(s);
	}

	public void setValue(int value) {
		this.value = value;
	}

	/** The angle in degrees. */
	public double getValue() {
		return getDegrees();
	}

	public double getDegrees() {
		// 5400000 gives 90; an unset value gives 0.
		return value == null ? 0 : value.intValue() / 60000D;
	}

	public void setDegrees(double degrees) {
		// 45.5 degrees give 2730000, rounded to the nearest unit.
		value = Integer.valueOf((int) Math.round(degrees * 60000D));
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}
}
