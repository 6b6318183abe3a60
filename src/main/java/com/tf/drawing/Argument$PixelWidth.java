package com.tf.drawing;

import com.tf.drawing.util.UnitUtils;

public class Argument$PixelWidth extends Argument {
	@Override
	public final double evaluate(IShape shape, boolean handleType,
			awt.g bounds) {
		// Taken from the bounds width.
		return UnitUtils.toPixels(bounds.c);
	}

	@Override
	public String toString() {
		return Argument.NAMES[14];
	}
}
