/*
 * Holds the angle of a linear gradient and whether it scales with the shape; getAng and getAngle
 * both return ang.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedAngle;

/**
 * The DrawingML element LinearShadeProperties: what the file gives for it (null where it gives nothing).
 */
public class DrawingMLCTLinearShadeProperties extends DrawingMLObject {
	public DrawingMLSTPositiveFixedAngle ang;
	/**
	 * Boxed, so null means the attribute was absent rather than false.
	 */
	public Boolean scaled;

	public DrawingMLSTPositiveFixedAngle getAng() {
		return ang;
	}

	public DrawingMLSTPositiveFixedAngle getAngle() {
		return ang;
	}

	public Boolean getScaled() {
		return scaled;
	}

}
