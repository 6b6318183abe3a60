/*
 * Wraps a DrawingMLSTPercentage. parse and valueOf take text in either of its forms ("50%" or
 * "50000"), setValue takes 1000ths of a percent as they are, and getValue gives a fraction, 0 when
 * unset.
 */
package com.tf.drawing.openxml.drawingml.simpletypes;

/**
 * ST_PositiveFixedPercentage: an ST_Percentage from 0 to 100%.
 */
public class DrawingMLSTPositiveFixedPercentage {
	public DrawingMLSTPercentage value;

	public DrawingMLSTPositiveFixedPercentage() {
	}

	public static DrawingMLSTPositiveFixedPercentage parse(String s) {
		DrawingMLSTPositiveFixedPercentage result = new DrawingMLSTPositiveFixedPercentage();
		result.value = DrawingMLSTPercentage.valueOf(s);
		return result;
	}

	public static DrawingMLSTPositiveFixedPercentage valueOf(String s) {
		return parse(s);
	}

	/** Sets the percentage in 1000ths of a percent. */
	public void setValue(Integer value) {
		this.value = new DrawingMLSTPercentage();
		// The integer is stored without conversion, so 50000 later reads back from getValue as
		// 0.5.
		this.value.value = value;
	}

	/** The percentage as a fraction: 1 is 100%. */
	public float getValue() {
		return value == null ? 0 : value.getValue();
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}
}
