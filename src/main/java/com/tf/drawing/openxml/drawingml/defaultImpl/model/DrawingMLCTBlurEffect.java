/*
 * Holds a blur's radius and grow flag; both stay null when the file omits them.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveCoordinate;

/**
 * blur: a blur of the given radius (EMU), growing the shape's bounds or not.
 */
public class DrawingMLCTBlurEffect {
	public DrawingMLSTPositiveCoordinate rad;
	public Boolean grow;
}
