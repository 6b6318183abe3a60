/*
 * A 2D point whose two coordinates may each be a number or a guide name; getX and getY return the
 * public fields as they are.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAdjCoordinate;

/**
 * The DrawingML element AdjPoint2D: what the file gives for it (null where it gives nothing).
 */
public class DrawingMLCTAdjPoint2D {
	public DrawingMLSTAdjCoordinate x;
	public DrawingMLSTAdjCoordinate y;

	public DrawingMLSTAdjCoordinate getX() {
		return x;
	}

	public DrawingMLSTAdjCoordinate getY() {
		return y;
	}

}
