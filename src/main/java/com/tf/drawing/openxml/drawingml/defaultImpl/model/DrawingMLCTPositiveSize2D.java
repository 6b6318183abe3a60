/*
 * Holds a width (cx) and height (cy) as positive coordinates; the 2D transform uses it as its
 * extent, and both getters return the fields unchanged.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveCoordinate;

/**
 * The DrawingML element PositiveSize2D: what the file gives for it (null where it gives nothing).
 */
public class DrawingMLCTPositiveSize2D {
	public DrawingMLSTPositiveCoordinate cx;
	public DrawingMLSTPositiveCoordinate cy;

	public DrawingMLSTPositiveCoordinate getCx() {
		return cx;
	}

	public DrawingMLSTPositiveCoordinate getCy() {
		return cy;
	}

}
