/*
 * Wraps a single positive fixed percentage in val for use as an element; getVal returns the stored
 * value, null when absent.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedPercentage;

/**
 * The DrawingML element PositiveFixedPercentage: what the file gives for it (null where it gives nothing).
 */
public class DrawingMLCTPositiveFixedPercentage {
	public DrawingMLSTPositiveFixedPercentage val;

	public DrawingMLSTPositiveFixedPercentage getVal() {
		return val;
	}

}
