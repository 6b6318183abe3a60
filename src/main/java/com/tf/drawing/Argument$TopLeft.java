package com.tf.drawing;


import java.awt.Rectangle;
public class Argument$TopLeft extends Argument {
	@Override
	public final double evaluate(IShape shape) {
		// The one-argument form always returns the y origin.
		return shape.getCoordinateSpace().space.y;
	}

	@Override
	public final double evaluate(IShape shape, boolean handleType,
			Rectangle bounds) {
		CoordinateSpace coordinateSpace = shape.getCoordinateSpace();
		// handleType selects the x origin; otherwise the y origin is used.
		return handleType ? coordinateSpace.space.x : coordinateSpace.space.y;
	}

	@Override
	public String toString() {
		return Argument.NAMES[4];
	}
}
