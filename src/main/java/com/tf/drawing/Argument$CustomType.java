package com.tf.drawing;

public class Argument$CustomType extends Argument {
	/**
	 * type name, "ss" for the spreadsheet type
	 */
	private String type = "ss";

	public Argument$CustomType(String type) {
		this.type = type;
	}

	@Override
	public final double evaluate(IShape shape) {
		double val = 0;
		// Only the "ss" type has a value: the smaller side of the coordinate space. Any other type
		// gives 0.
		if (this.type.equals("ss")) {
			CoordinateSpace cs = shape.getCoordinateSpace();
			val = Math.min(cs.space.width, cs.space.height);
		}
		return val;
	}

	@Override
	public String toString() {
		return "TYPE : " + this.type;
	}
}
