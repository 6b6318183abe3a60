package com.tf.drawing;


import java.awt.Rectangle;
public class Argument$Center extends Argument {
	@Override
	public final double evaluate(IShape shape) {
		// The one-argument form always uses the y axis.
		return ((shape.getCoordinateSpace().space.y + shape
				.getCoordinateSpace().getHeight()) / 2.0);
	}

	@Override
	public final double evaluate(IShape shape, boolean handleType,
			Rectangle bounds) {
		// handleType selects the x center; otherwise the y center is used.
		return handleType ? ((shape.getCoordinateSpace().space.x + shape
				.getCoordinateSpace().space.width / 2.0)) : ((shape
				.getCoordinateSpace().space.y + shape
				.getCoordinateSpace().space.height / 2.0));
	}

	@Override
	public String toString() {
		return Argument.NAMES[6];
	}
}
