package com.tf.drawing;

public class Argument$Width extends Argument {
	/** Width of the coordinate space. */
	@Override
	public final double evaluate(IShape shape) {
		// The c field of space.
		return shape.getCoordinateSpace().space.c;
	}

	@Override
	public String toString() {
		return Argument.NAMES[2];
	}
}
