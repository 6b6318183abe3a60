package com.tf.drawing.openxml.drawingml.simpletypes;

/**
 * ST_Angle: an angle in 60000ths of a degree.
 */
public class DrawingMLSTAngle {
	public DrawingMLSTValue value;

	public DrawingMLSTAngle() {
		this(0);
	}

	public DrawingMLSTAngle(int value) {
		this.value = new DrawingMLSTValue(value);
	}

	public static DrawingMLSTAngle parse(String s) {
		return new DrawingMLSTAngle(Integer.parseInt(s.trim()));
	}

	public static DrawingMLSTAngle valueOf(String s) {
		return parse(s);
	}

	/** The angle in degrees. */
	public double getValue() {
		return value.getValue() / 60000D;
	}

	@Override
	public String toString() {
		return value.toString();
	}
}
