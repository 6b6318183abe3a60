/*
 * Gathers a gradient fill: the stop list, the shading (linear or path), a tile rectangle, the flip
 * mode and the rotation flag.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * The DrawingML element GradientFillProperties: what the file gives for it (null where it gives nothing).
 */
public class DrawingMLCTGradientFillProperties extends DrawingMLObject {
	public DrawingMLCTGradientStopList gradientStopList;
	public DrawingMLEGShadeProperties shadeProperties;
	public DrawingMLCTRelativeRect tileRect;
	/**
	 * A primitive int, so an absent flip reads as 0 and cannot be told apart from an explicit 0.
	 */
	public int flip;
	/**
	 * Boxed, so null marks an absent attribute.
	 */
	public Boolean rotWithShape;

	public DrawingMLCTGradientStopList getGradientStopList() {
		return gradientStopList;
	}

	public DrawingMLEGShadeProperties getShadeProperties() {
		return shadeProperties;
	}

	public DrawingMLCTRelativeRect getTileRect() {
		return tileRect;
	}

	public int getFlip() {
		return flip;
	}

	public Boolean getRotWithShape() {
		return rotWithShape;
	}

}
