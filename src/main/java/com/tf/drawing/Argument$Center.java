package com.tf.drawing;

public class Argument$Center extends Argument {
	@Override
	public final double evaluate(IShape shape) {
		// The one-argument form always uses the y axis.
		return ((shape.getCoordinateSpace().space.b + shape
				.getCoordinateSpace().getHeight()) / 2.0);
	}

	@Override
	public final double evaluate(IShape shape, boolean handleType,
			awt.g bounds) {
		// handleType selects the x center; otherwise the y center is used.
		return handleType ? ((shape.getCoordinateSpace().space.a + shape
				.getCoordinateSpace().space.c / 2.0)) : ((shape
				.getCoordinateSpace().space.b + shape
				.getCoordinateSpace().space.d / 2.0));
	}

	@Override
	public String toString() {
		return Argument.NAMES[6];
	}
}
