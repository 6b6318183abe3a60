/*
 * Parses and holds a DrawingML percentage as an integer in 1000ths of a percent, and converts it
 * to and from a float fraction where 1 is 100%. valueOf accepts either text form. setFraction and
 * setValue store a fraction, and getValue gives one back.
 */
package com.tf.drawing.openxml.drawingml.simpletypes;

/**
 * ST_Percentage: a percentage, written in 1000ths of a percent (100000 is 100%) or with a "%".
 */
public class DrawingMLSTPercentage {
	/** the percentage in 1000ths of a percent */
	public Integer value;

	public DrawingMLSTPercentage() {
	}

	public static DrawingMLSTPercentage valueOf(String s) {
		s = s.trim();
		DrawingMLSTPercentage result = new DrawingMLSTPercentage();
		if (s.endsWith("%")) {
			// "50%" gives 50 / 100 = 0.5, which setFraction stores as 50000.
			result.setFraction(Float.parseFloat(s.substring(0, s.length() - 1)) / 100f);
		} else {
			result.value = Integer.valueOf(s);
		}
		return result;
	}

	/** Sets the percentage from a fraction: 1 is 100%. */
	public void setFraction(float fraction) {
		value = Integer.valueOf(Math.round(fraction * 100000f));
	}

	/** Sets the percentage from a fraction, as setFraction. */
	public void setValue(float fraction) {
		setFraction(fraction);
	}

	/** the percentage as a fraction: 1 is 100% */
	public float getValue() {
		return value == null ? 0 : value.intValue() / 100000f;
	}

	@Override
	public String toString() {
		// An unset value prints as "null".
		return String.valueOf(value);
	}
}
