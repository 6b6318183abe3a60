/*
 * Wraps one DrawingMLSTAngle value in a public field, which getAngle returns unchanged.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAngle;

/**
 * The DrawingML element Angle: what the file gives for it (null where it gives nothing).
 */
public class DrawingMLCTAngle {
	public DrawingMLSTAngle angle;

	public DrawingMLSTAngle getAngle() {
		return angle;
	}

}
