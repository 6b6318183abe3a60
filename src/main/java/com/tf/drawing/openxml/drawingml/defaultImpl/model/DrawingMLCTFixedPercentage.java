/*
 * Wraps one fixed-percentage value in a public field, returned unchanged by getFixedPercentage.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTFixedPercentage;

/**
 * The DrawingML element FixedPercentage: what the file gives for it (null where it gives nothing).
 */
public class DrawingMLCTFixedPercentage {
	public DrawingMLSTFixedPercentage fixedPercentage;

	public DrawingMLSTFixedPercentage getFixedPercentage() {
		return fixedPercentage;
	}

}
