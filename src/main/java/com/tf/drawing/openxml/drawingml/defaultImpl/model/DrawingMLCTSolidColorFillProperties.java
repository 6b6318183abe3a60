/*
 * Wraps one color choice; getColorChoice returns that wrapper, whose getObject in turn yields the
 * actual color element.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * solidFill: a fill of one color (null where the file gives none).
 */
public class DrawingMLCTSolidColorFillProperties extends DrawingMLObject {
	public DrawingMLEGColorChoice _EG_ColorChoice;

	public DrawingMLEGColorChoice getColorChoice() {
		return _EG_ColorChoice;
	}
}
