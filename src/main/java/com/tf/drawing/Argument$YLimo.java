package com.tf.drawing;

public class Argument$YLimo extends Argument {
	/** The y of the limo point, which is the centre of the coordinate space when no limo is set. */
	@Override
	public final double evaluate(IShape shape) {
		return shape.getCoordinateSpace().space.y + shape.getCoordinateSpace().getHeight() / 2.0;
	}

	@Override
	public String toString() {
		return Argument.NAMES[10];
	}
}
