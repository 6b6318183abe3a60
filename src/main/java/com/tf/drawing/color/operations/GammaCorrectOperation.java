/*
 * Stateless operation that converts the three color channels of a ColorValue in place from linear
 * light to sRGB, leaving alpha alone; all instances are equal, and copy is a shallow clone.
 */
package com.tf.drawing.color.operations;

import com.tf.base.TFLog;

/**
 * Converts the color channels from linear light to sRGB (the gamma DrawingML applies).
 */
public class GammaCorrectOperation implements IColorOperation {

	@Override
	public final void apply(ColorValue value) {
		value.channel1 = toSrgb(value.channel1);
		value.channel2 = toSrgb(value.channel2);
		value.channel3 = toSrgb(value.channel3);
	}

	@Override
	public final IColorOperation copy() {
		try {
			return (IColorOperation) super.clone();
		} catch (CloneNotSupportedException e) {
			TFLog.debug(TFLog.Category.DRAWING, e.getMessage(), e);
			return null;
		}
	}

	@Override
	public Object clone() {
		return copy();
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof GammaCorrectOperation;
	}

	@Override
	public int hashCode() {
		return getClass().hashCode();
	}

	private static float toSrgb(float v) {
		if (v <= 0f) {
			return 0f;
		}
		// Up to 0.0031308 the curve is linear, and above it the 1/2.4 power applies: 0.5 gives
		// about 0.735 and 1 gives 1; values above 1 are not clamped.
		return v <= 0.0031308f ? v * 12.92f : (float) (1.055 * Math.pow(v, 1 / 2.4) - 0.055);
	}
}
