/*
 * Holds the brightness and contrast of a luminance effect as fixed percentages.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTFixedPercentage;

/**
 * lum: the picture's brightness and contrast, each from -100% to 100% (null where the file
 * gives none).
 */
public class DrawingMLCTLuminanceEffect {
	public DrawingMLSTFixedPercentage bright;
	public DrawingMLSTFixedPercentage contrast;

	/**
	 * Returns bright as read; no range check is made here.
	 */
	public DrawingMLSTFixedPercentage getBrightness() {
		return bright;
	}

	public DrawingMLSTFixedPercentage getContrast() {
		return contrast;
	}
}
