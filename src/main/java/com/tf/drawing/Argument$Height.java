package com.tf.drawing;

public class Argument$Height extends Argument {
	/** Height of the coordinate space. */
	@Override
	public final double evaluate(IShape shape) {
		// The d field of space.
		return shape.getCoordinateSpace().space.d;
	}

	@Override
	public String toString() {
		return Argument.NAMES[3];
	}
}
