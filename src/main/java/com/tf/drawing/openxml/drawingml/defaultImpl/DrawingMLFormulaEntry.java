/*
 * Pairs a guide's name with its parsed formula.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl;

/**
 * A named guide of a DrawingML geometry (gd name="..." fmla="...").
 */
public class DrawingMLFormulaEntry {
	public String name;
	public DrawingMLFormula formula;
}
