package com.tf.drawing.openxml.drawingml.simpletypes;

/**
 * ST_FixedAngle: an angle in 60000ths of a degree.
 */
public class DrawingMLSTFixedAngle {
	public final DrawingMLSTValue value;

	public DrawingMLSTFixedAngle(int angle) {
		this.value = new DrawingMLSTValue(angle);
	}

	public static DrawingMLSTFixedAngle valueOf(String s) {
		return new DrawingMLSTFixedAngle(Integer.parseInt(s.trim()));
	}

	@Override
	public String toString() {
		return value.toString();
	}
}
