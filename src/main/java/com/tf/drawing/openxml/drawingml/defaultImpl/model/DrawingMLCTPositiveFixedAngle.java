/*
 * Wraps a single positive fixed angle in val so an element can carry it; getVal returns it, null
 * when absent.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedAngle;

/**
 * The DrawingML element PositiveFixedAngle: what the file gives for it (null where it gives nothing).
 */
public class DrawingMLCTPositiveFixedAngle {
	public DrawingMLSTPositiveFixedAngle val;

	public DrawingMLSTPositiveFixedAngle getVal() {
		return val;
	}

}
