/*
 * Wraps a DrawingMLSTPercentage that parse reads from "n%" text or from 1000ths of a percent, or
 * that setValue sets in 1000ths. getValue turns it into a fraction, 0 when unset.
 */
package com.tf.drawing.openxml.drawingml.simpletypes;

/**
 * ST_PositivePercentage: an ST_Percentage of 0 or more.
 */
public class DrawingMLSTPositivePercentage {
	public DrawingMLSTPercentage value;

	public DrawingMLSTPositivePercentage() {
	}

	public static DrawingMLSTPositivePercentage parse(String s) {
		DrawingMLSTPositivePercentage result = new DrawingMLSTPositivePercentage();
		result.value = DrawingMLSTPercentage.valueOf(s);
		return result;
	}

	/** Sets the percentage in 1000ths of a percent. */
	public void setValue(Integer value) {
		this.value = new DrawingMLSTPercentage();
		// Stored as given, so 150000 reads back from getValue as 1.5.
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
