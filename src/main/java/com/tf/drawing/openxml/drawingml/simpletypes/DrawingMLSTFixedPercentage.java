/*
 * A fixed percentage wrapped around a DrawingMLSTPercentage: setValue stores raw 1000ths of a
 * percent, and getValue reads the fraction from it.
 */
package com.tf.drawing.openxml.drawingml.simpletypes;

/**
 * ST_FixedPercentage: an ST_Percentage from -100% to 100%.
 */
public class DrawingMLSTFixedPercentage {
	public DrawingMLSTPercentage value;

	public DrawingMLSTFixedPercentage() {
	}

	public static DrawingMLSTFixedPercentage parse(String s) {
		DrawingMLSTFixedPercentage result = new DrawingMLSTFixedPercentage();
		// The text is parsed by DrawingMLSTPercentage.valueOf.
		result.value = DrawingMLSTPercentage.valueOf(s);
		return result;
	}

	/** Sets the percentage in 1000ths of a percent. */
	public void setValue(Integer value) {
		this.value = new DrawingMLSTPercentage();
		this.value.value = value;
	}

	/** The percentage as a fraction: 1 is 100%. */
	public float getValue() {
		// 0 when unset.
		return value == null ? 0 : value.getValue();
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}
}
