/*
 * Gathers a picture fill: the blip, the part of it used, how it fills the shape, and the rotation
 * flag.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * The DrawingML element BlipFillProperties: what the file gives for it (null where it gives nothing).
 */
public class DrawingMLCTBlipFillProperties extends DrawingMLObject {
	public DrawingMLCTBlip blip;
	public DrawingMLCTRelativeRect sourceRect;
	public DrawingMLEGFillModeProperties fillMode;
	/**
	 * Boxed so that an absent attribute (null) can be told apart from an explicit false.
	 */
	public Boolean rotWithShape;

	public DrawingMLCTBlip getBlip() {
		return blip;
	}

	public DrawingMLCTRelativeRect getSourceRect() {
		return sourceRect;
	}

	public DrawingMLEGFillModeProperties getFillMode() {
		return fillMode;
	}

	public Boolean getRotateWithShape() {
		return rotWithShape;
	}

}
