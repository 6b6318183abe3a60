/*
 * Holds a numeric guide argument, written out as its rounded value.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl;

/**
 * A number as a guide formula's argument; the formula text holds whole numbers.
 */
public class FormulaConstant extends FormulaArgument {
	public double value;

	public FormulaConstant(double value) {
		this.value = value;
	}

	@Override
	public String toString() {
		// Math.round rounds halves upward, so 2.5 writes 3 and -2.5 writes -2.
		return Long.toString(Math.round(value));
	}
}
