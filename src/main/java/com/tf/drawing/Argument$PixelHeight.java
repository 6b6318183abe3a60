package com.tf.drawing;

import com.tf.drawing.util.UnitUtils;

public class Argument$PixelHeight extends Argument {
	@Override
	public final double evaluate(IShape shape, boolean handleType,
			awt.g bounds) {
		// Taken from the bounds height.
		return UnitUtils.toPixels(bounds.d);
	}

	@Override
	public String toString() {
		return Argument.NAMES[15];
	}
}
