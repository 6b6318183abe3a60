/*
 * A line command to one point, returned by getPoint.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * The DrawingML element Path2DLineTo: what the file gives for it (null where it gives nothing).
 */
public class DrawingMLCTPath2DLineTo extends DrawingMLObject {
	public DrawingMLCTAdjPoint2D pt;

	public DrawingMLCTAdjPoint2D getPoint() {
		return pt;
	}

}
