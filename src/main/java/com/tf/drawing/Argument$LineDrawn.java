package com.tf.drawing;

public class Argument$LineDrawn extends Argument {
	/** 1 when the shape's line is drawn (visible with a width), else 0. */
	@Override
	public final double evaluate(IShape shape) {
		LineFormat line = shape.getLineFormat();
		return line.getBooleanProperty(LineFormat.visibleKey) && line.getDoubleProperty(LineFormat.widthKey) > 0 ? 1 : 0;
	}

	@Override
	public String toString() {
		return Argument.NAMES[20];
	}
}
