/*
 * Holds a glow's radius (a positive coordinate) and its color choice, each null when the file
 * gives none.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveCoordinate;

/**
 * The DrawingML element GlowEffect: what the file gives for it (null where it gives nothing).
 */
public class DrawingMLCTGlowEffect {
	public DrawingMLSTPositiveCoordinate rad;
	public DrawingMLEGColorChoice colorChoice;

	public DrawingMLSTPositiveCoordinate getRad() {
		return rad;
	}

	public DrawingMLEGColorChoice getColorChoice() {
		return colorChoice;
	}

}
