/*
 * Holds the one color choice of a color element, returned unchanged by getColorChoice.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * The DrawingML element Color: what the file gives for it (null where it gives nothing).
 */
public class DrawingMLCTColor {
	public DrawingMLEGColorChoice colorChoice;

	public DrawingMLEGColorChoice getColorChoice() {
		return colorChoice;
	}

}
