/*
 * A color-base subtype whose only state is the name held in val.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * prstClr: a named color (red, cornflowerBlue ...).
 */
public class DrawingMLCTPresetColor extends DrawingMLCTColorBase {
	public String val;
}
