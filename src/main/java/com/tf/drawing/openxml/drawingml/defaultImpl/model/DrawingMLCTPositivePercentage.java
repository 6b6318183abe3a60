/*
 * Wraps a single positive percentage in val so an element can carry it; getVal returns it, null
 * when absent.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositivePercentage;

/**
 * The DrawingML element PositivePercentage: what the file gives for it (null where it gives nothing).
 */
public class DrawingMLCTPositivePercentage {
	public DrawingMLSTPositivePercentage val;

	public DrawingMLSTPositivePercentage getVal() {
		return val;
	}

}
