package com.tf.drawing;

import com.tf.drawing.util.UnitUtils;

public class Argument$PixelLineWidth extends Argument {
	/** The width of the shape's line in pixels. */
	@Override
	public final double evaluate(IShape shape) {
		return UnitUtils.toPixels((int) Math.round(shape.getLineFormat().getDoubleProperty(LineFormat.widthKey)));
	}

	@Override
	public String toString() {
		return Argument.NAMES[13];
	}
}
