package com.tf.drawing;

public class Argument$HasStroke extends Argument {
	/** 1 when the shape draws its line, else 0. */
	@Override
	public final double evaluate(IShape shape) {
		return shape.getLineFormat().getBooleanProperty(LineFormat.visibleKey) ? 1 : 0;
	}

	@Override
	public String toString() {
		return Argument.NAMES[11];
	}
}
