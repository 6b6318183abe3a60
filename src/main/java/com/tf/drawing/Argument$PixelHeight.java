package com.tf.drawing;

import java.awt.Rectangle;
import com.tf.drawing.util.UnitUtils;

public class Argument$PixelHeight extends Argument {
	@Override
	public final double evaluate(IShape shape, boolean handleType,
			Rectangle bounds) {
		// Taken from the bounds height.
		return UnitUtils.toPixels(bounds.height);
	}

	@Override
	public String toString() {
		return Argument.NAMES[15];
	}
}
