/*
 * Stateless operation that replaces a ColorValue's three channels in place with their hue,
 * saturation and luminance, keeping alpha; all instances are equal, and copy is a shallow clone.
 */
package com.tf.drawing.color.operations;

import com.tf.base.TFLog;
import com.tf.common.awt.ColorSpaceConverter;

/**
 * Converts the channels from red, green and blue to hue, saturation and luminance.
 */
public class RGBtoHSL implements IColorOperation {

	@Override
	public final void apply(ColorValue value) {
		// The converter's three results fill channel1 to channel3 in order, and alpha is never
		// touched, so a later operation can work in HSL on the same value.
		float[] hsl = ColorSpaceConverter.rgbToHsl(value.channel1, value.channel2, value.channel3);
		value.channel1 = hsl[0];
		value.channel2 = hsl[1];
		value.channel3 = hsl[2];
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
		return obj instanceof RGBtoHSL;
	}

	@Override
	public int hashCode() {
		return getClass().hashCode();
	}
}
