package com.tf.drawing.openxml.drawingml.simpletypes;

/**
 * ST_PositiveFixedAngle: an angle in 60000ths of a degree.
 */
public class DrawingMLSTPositiveFixedAngle {
	public final DrawingMLSTValue value;

	public DrawingMLSTPositiveFixedAngle(int angle) {
		this.value = new DrawingMLSTValue(angle);
	}

	public static DrawingMLSTPositiveFixedAngle valueOf(String s) {
		return new DrawingMLSTPositiveFixedAngle(Integer.parseInt(s.trim()));
	}

	@Override
	public String toString() {
		return value.toString();
	}
}
