package com.tf.drawing.openxml.drawingml.simpletypes;

/**
 * ST_PositiveFixedPercentage: a percentage from 0 to 100%, in 1000ths of a percent.
 */
public class DrawingMLSTPositiveFixedPercentage {
	public DrawingMLSTValue value;

	public DrawingMLSTPositiveFixedPercentage() {
		this(0);
	}

	public DrawingMLSTPositiveFixedPercentage(int value) {
		this.value = new DrawingMLSTValue(value);
	}

	public static DrawingMLSTPositiveFixedPercentage parse(String s) {
		return new DrawingMLSTPositiveFixedPercentage(Integer.parseInt(s.trim()));
	}

	@Override
	public String toString() {
		return value.toString();
	}
}
