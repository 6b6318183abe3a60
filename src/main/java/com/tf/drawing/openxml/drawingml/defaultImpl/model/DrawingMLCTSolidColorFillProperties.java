package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * solidFill: a fill of one color (null where the file gives none).
 */
public class DrawingMLCTSolidColorFillProperties implements DrawingMLObject {
	public DrawingMLEGColorChoice colorChoice;

	public DrawingMLEGColorChoice getColorChoice() {
		return colorChoice;
	}
}
