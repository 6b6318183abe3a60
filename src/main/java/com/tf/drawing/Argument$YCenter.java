package com.tf.drawing;

public class Argument$YCenter extends Argument {
	@Override
	public final double evaluate(IShape shape) {
		// Computes (origin plus height) divided by 2.
		return ((shape.getCoordinateSpace().space.y + shape
				.getCoordinateSpace().getHeight()) / 2.0);
	}

	@Override
	public String toString() {
		return Argument.NAMES[8];
	}
}
