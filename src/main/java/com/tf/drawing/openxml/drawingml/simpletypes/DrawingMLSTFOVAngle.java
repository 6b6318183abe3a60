package com.tf.drawing.openxml.drawingml.simpletypes;

/**
 * ST_FOVAngle: a camera's field of view, 0 to 180 degrees in 60000ths of a degree.
 */
public class DrawingMLSTFOVAngle {
	public DrawingMLSTValue value;

	public DrawingMLSTFOVAngle(int value) {
		this.value = new DrawingMLSTValue(value);
	}

	public static DrawingMLSTFOVAngle parse(String s) {
		return new DrawingMLSTFOVAngle(Integer.parseInt(s.trim()));
	}

	@Override
	public String toString() {
		return value.toString();
	}
}
