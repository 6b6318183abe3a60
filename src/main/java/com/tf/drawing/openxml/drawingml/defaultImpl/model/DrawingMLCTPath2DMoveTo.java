/*
 * A move command to one point, returned unchanged by getPt.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * The DrawingML element Path2DMoveTo: what the file gives for it (null where it gives nothing).
 */
public class DrawingMLCTPath2DMoveTo extends DrawingMLObject {
	public DrawingMLCTAdjPoint2D pt;

	public DrawingMLCTAdjPoint2D getPt() {
		return pt;
	}

}
