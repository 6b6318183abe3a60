/*
 * Stateless operation that converts the three color channels of a ColorValue in place from sRGB to
 * linear light, leaving alpha unchanged; all instances are equal, and copy is a shallow clone.
 */
package com.tf.drawing.color.operations;

import com.tf.base.TFLog;

/**
 * Converts the color channels from sRGB to linear light (the inverse gamma DrawingML applies).
 */
public class InvGammaCorrectOperation implements IColorOperation {

	@Override
	public final void apply(ColorValue value) {
		value.channel1 = toLinear(value.channel1);
		value.channel2 = toLinear(value.channel2);
		value.channel3 = toLinear(value.channel3);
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
		return obj instanceof InvGammaCorrectOperation;
	}

	@Override
	public int hashCode() {
		return getClass().hashCode();
	}

	private static float toLinear(float v) {
		if (v <= 0f) {
			return 0f;
		}
		// Values up to 0.04045 are divided by 12.92, and above that the 2.4 power applies: 0.5
		// gives (0.555 / 1.055)^2.4, about 0.214; nonpositive input becomes 0.
		return v <= 0.04045f ? v / 12.92f : (float) Math.pow((v + 0.055) / 1.055, 2.4);
	}
}
