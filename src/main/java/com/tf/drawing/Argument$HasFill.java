package com.tf.drawing;

public class Argument$HasFill extends Argument {
	/** 1 when the shape is filled, else 0. */
	@Override
	public final double evaluate(IShape shape) {
		return shape.getFillFormat().getBooleanProperty(FillFormat.FILLED) ? 1 : 0;
	}

	@Override
	public String toString() {
		return Argument.NAMES[12];
	}
}
