/*
 * A connection point: a position that may use guide names, and an angle of adjustable type.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAdjAngle;

/**
 * The DrawingML element ConnectionSite: what the file gives for it (null where it gives nothing).
 */
public class DrawingMLCTConnectionSite {
	public DrawingMLCTAdjPoint2D pos;
	public DrawingMLSTAdjAngle ang;

	public DrawingMLCTAdjPoint2D getPosition() {
		return pos;
	}

	public DrawingMLSTAdjAngle getAngle() {
		return ang;
	}

}
