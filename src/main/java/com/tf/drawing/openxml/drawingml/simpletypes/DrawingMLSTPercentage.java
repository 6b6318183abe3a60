package com.tf.drawing.openxml.drawingml.simpletypes;

/**
 * ST_Percentage: a percentage, written in 1000ths of a percent (100000 is 100%) or with a "%".
 */
public class DrawingMLSTPercentage {
	/** the percentage as a fraction: 1 is 100% */
	public final float value;

	public DrawingMLSTPercentage(float fraction) {
		this.value = fraction;
	}

	public static DrawingMLSTPercentage valueOf(String s) {
		s = s.trim();
		if (s.endsWith("%")) {
			return new DrawingMLSTPercentage(Float.parseFloat(s.substring(0, s.length() - 1)) / 100f);
		}
		return new DrawingMLSTPercentage(Integer.parseInt(s) / 100000f);
	}

	public float getValue() {
		return value;
	}

	@Override
	public String toString() {
		return String.valueOf(Math.round(value * 100000f));
	}
}
