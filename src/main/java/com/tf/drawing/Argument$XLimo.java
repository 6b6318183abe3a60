package com.tf.drawing;

public class Argument$XLimo extends Argument {
	/** The x of the limo point, which is the centre of the coordinate space when no limo is set. */
	@Override
	public final double evaluate(IShape shape) {
		return shape.getCoordinateSpace().space.x + shape.getCoordinateSpace().getWidth() / 2.0;
	}

	@Override
	public String toString() {
		return Argument.NAMES[9];
	}
}
