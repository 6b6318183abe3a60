package com.tf.drawing;

public class Argument$TopLeft extends Argument {
	@Override
	public final double evaluate(IShape shape) {
		// The one-argument form always returns the y origin.
		return shape.getCoordinateSpace().space.b;
	}

	@Override
	public final double evaluate(IShape shape, boolean handleType,
			awt.g bounds) {
		CoordinateSpace coordinateSpace = shape.getCoordinateSpace();
		// handleType selects the x origin; otherwise the y origin is used.
		return handleType ? coordinateSpace.space.a : coordinateSpace.space.b;
	}

	@Override
	public String toString() {
		return Argument.NAMES[4];
	}
}
