package com.tf.drawing;

public class Argument$PixelLineWidth extends Argument {
	/** The width of the shape's line (points) in pixels at 96 dpi. */
	@Override
	public final double evaluate(IShape shape) {
		return shape.getLineFormat().getDoubleProperty(LineFormat.widthKey) * 96.0 / 72.0;
	}

	@Override
	public String toString() {
		return Argument.NAMES[13];
	}
}
