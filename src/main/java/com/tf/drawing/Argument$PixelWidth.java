package com.tf.drawing;

import java.awt.Rectangle;
import com.tf.drawing.util.UnitUtils;

public class Argument$PixelWidth extends Argument {
	@Override
	public final double evaluate(IShape shape, boolean handleType,
			Rectangle bounds) {
		// Taken from the bounds width.
		return UnitUtils.toPixels(bounds.width);
	}

	@Override
	public String toString() {
		return Argument.NAMES[14];
	}
}
