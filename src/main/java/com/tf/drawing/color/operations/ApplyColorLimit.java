/*
 * Clamps a ColorValue in place so that every channel and the alpha ends up in 0..1. The operation
 * holds no state, so every instance equals every other one, and copy is a shallow clone.
 */
package com.tf.drawing.color.operations;

import com.tf.base.TFLog;

/**
 * Clamps each channel and the alpha into 0..1.
 */
public class ApplyColorLimit implements IColorOperation {

	@Override
	public final void apply(ColorValue value) {
		value.channel1 = limit(value.channel1);
		value.channel2 = limit(value.channel2);
		value.channel3 = limit(value.channel3);
		value.alpha = limit(value.alpha);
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
		return obj instanceof ApplyColorLimit;
	}

	@Override
	public int hashCode() {
		return getClass().hashCode();
	}

	private static float limit(float v) {
		// NaN fails both comparisons and passes through unchanged; for example, -0.2 gives 0, 1.3
		// gives 1, and 0.4 stays 0.4.
		return v < 0f ? 0f : (v > 1f ? 1f : v);
	}
}
