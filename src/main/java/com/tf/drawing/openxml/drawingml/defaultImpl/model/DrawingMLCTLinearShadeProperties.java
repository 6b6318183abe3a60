package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedAngle;

/**
 * The DrawingML element LinearShadeProperties: what the file gives for it (null where it gives nothing).
 */
public class DrawingMLCTLinearShadeProperties implements DrawingMLObject {
	public DrawingMLSTPositiveFixedAngle angle;
	public Boolean scaled;

	public DrawingMLSTPositiveFixedAngle getAngle() {
		return angle;
	}

	public Boolean getScaled() {
		return scaled;
	}

}
