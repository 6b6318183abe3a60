/*
 * One gradient stop: a color and its position as a positive fixed percentage.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedPercentage;

/**
 * The DrawingML element GradientStop: what the file gives for it (null where it gives nothing).
 */
public class DrawingMLCTGradientStop {
	public DrawingMLEGColorChoice colorChoice;
	public DrawingMLSTPositiveFixedPercentage pos;

	public DrawingMLEGColorChoice getColorChoice() {
		return colorChoice;
	}

	public DrawingMLSTPositiveFixedPercentage getPos() {
		return pos;
	}

	/**
	 * Same field as getPos, under a longer name.
	 */
	public DrawingMLSTPositiveFixedPercentage getPosition() {
		return pos;
	}

}
