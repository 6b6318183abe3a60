package com.tf.drawing;

public class Argument$XCenter extends Argument {
	@Override
	public final double evaluate(IShape shape) {
		// Computes (origin plus width) divided by 2.
		return ((shape.getCoordinateSpace().space.x + shape
				.getCoordinateSpace().getWidth()) / 2.0);
	}

	@Override
	public String toString() {
		return Argument.NAMES[7];
	}
}
