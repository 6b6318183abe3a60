package com.tf.drawing.openxml.drawingml.simpletypes;

/**
 * ST_FixedPercentage: a percentage from -100% to 100%, in 1000ths of a percent.
 */
public class DrawingMLSTFixedPercentage {
	public DrawingMLSTValue value;

	public DrawingMLSTFixedPercentage() {
		this(0);
	}

	public DrawingMLSTFixedPercentage(int value) {
		this.value = new DrawingMLSTValue(value);
	}

	public static DrawingMLSTFixedPercentage parse(String s) {
		return new DrawingMLSTFixedPercentage(Integer.parseInt(s.trim()));
	}

	@Override
	public String toString() {
		return value.toString();
	}
}
