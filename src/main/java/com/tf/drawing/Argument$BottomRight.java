package com.tf.drawing;


import java.awt.Rectangle;
public class Argument$BottomRight extends Argument {
	@Override
	public final double evaluate(IShape shape) {
		// The one-argument form always returns the height.
		return shape.getCoordinateSpace().getHeight();
	}

	@Override
	public final double evaluate(IShape shape, boolean handleType,
			Rectangle bounds) {
		CoordinateSpace coordinateSpace = shape.getCoordinateSpace();
		return handleType ? coordinateSpace.getWidth() : coordinateSpace.getHeight();
	}

	@Override
	public String toString() {
		return Argument.NAMES[5];
	}
}
