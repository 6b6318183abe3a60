/*
 * Wraps one percentage value in val so it can stand as an element; getVal hands back that same
 * reference, null when unset.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPercentage;

/**
 * The DrawingML element Percentage: what the file gives for it (null where it gives nothing).
 */
public class DrawingMLCTPercentage {
	public DrawingMLSTPercentage val;

	public DrawingMLSTPercentage getVal() {
		return val;
	}

}
