/*
 * Three public coordinate fields with no accessors; callers read and write x, y and z directly.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTCoordinate;

/**
 * A point in space (EMU).
 */
public class DrawingMLCTPoint3D {
	public DrawingMLSTCoordinate x;
	public DrawingMLSTCoordinate y;
	public DrawingMLSTCoordinate z;
}
