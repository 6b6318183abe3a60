/*
 * Holds an x and y pair of coordinate simple types; getX and getY return them as stored, null
 * where unset.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTCoordinate;

/**
 * The DrawingML element Point2D: what the file gives for it (null where it gives nothing).
 */
public class DrawingMLCTPoint2D {
	public DrawingMLSTCoordinate x;
	public DrawingMLSTCoordinate y;

	public DrawingMLSTCoordinate getX() {
		return x;
	}

	public DrawingMLSTCoordinate getY() {
		return y;
	}

}
