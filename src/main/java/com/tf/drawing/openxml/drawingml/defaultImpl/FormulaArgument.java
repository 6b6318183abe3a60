package com.tf.drawing.openxml.drawingml.defaultImpl;

/**
 * One argument of a DrawingML guide formula: a number or the name of a guide, written as the
 * formula's text gives it.
 */
public abstract class FormulaArgument {

	/** The argument as the guide's fmla attribute writes it. */
	@Override
	public abstract String toString();
}
