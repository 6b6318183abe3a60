package com.tf.drawing.openxml.drawingml.simpletypes;

/**
 * ST_PositivePercentage: a percentage not below 0, in 1000ths of a percent.
 */
public class DrawingMLSTPositivePercentage {
	public DrawingMLSTValue value;

	public DrawingMLSTPositivePercentage() {
		this(0);
	}

	public DrawingMLSTPositivePercentage(int value) {
		this.value = new DrawingMLSTValue(value);
	}

	public static DrawingMLSTPositivePercentage parse(String s) {
		return new DrawingMLSTPositivePercentage(Integer.parseInt(s.trim()));
	}

	@Override
	public String toString() {
		return value.toString();
	}
}
