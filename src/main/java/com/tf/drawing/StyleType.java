/*
 * The constant names match the names of the style element's children, written as they appear in
 * DrawingML.
 */
package com.tf.drawing;

/**
 * The references of a shape's style (DrawingML's style element) to the theme's matrix: line,
 * fill, effect, font, and the background fill.
 */
public enum StyleType {
	lnRef, fillRef, effectRef, fontRef, bgRef
}
