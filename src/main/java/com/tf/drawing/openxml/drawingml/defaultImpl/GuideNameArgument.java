/*
 * Holds a guide or built-in name and writes it back unchanged as formula text.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl;

/**
 * The name of a guide (or of a built-in value such as w and h) as a guide formula's argument.
 */
public class GuideNameArgument extends FormulaArgument {
	public String name;

	public GuideNameArgument(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
