/*
 * Keeps the scheme name in val; getSchemeName returns it as stored, null when unset.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * schemeClr: a color of the theme's color scheme, by its DrawingML name (accent1, tx1 ...).
 */
public class DrawingMLCTSchemeColor extends DrawingMLCTColorBase {
	public String val;

	public String getSchemeName() {
		return val;
	}
}
