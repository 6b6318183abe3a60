/*
 * Three public signed coordinates dx, dy and dz with no accessors; any of them may be null.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTCoordinate;

/**
 * A vector in space (EMU).
 */
public class DrawingMLCTVector3D {
	public DrawingMLSTCoordinate dx;
	public DrawingMLSTCoordinate dy;
	public DrawingMLSTCoordinate dz;
}
