/*
 * Holds the single radius rad as a positive coordinate; getRad returns it, null when absent.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveCoordinate;

/**
 * softEdge: edges faded over the given radius (EMU).
 */
public class DrawingMLCTSoftEdgesEffect {
	public DrawingMLSTPositiveCoordinate rad;

	public DrawingMLSTPositiveCoordinate getRad() {
		return rad;
	}
}
