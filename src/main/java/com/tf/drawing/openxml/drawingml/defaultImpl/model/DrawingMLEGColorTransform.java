/*
 * Pairs a color transform type with one numeric parameter.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.DrawingMLColorTransformType;

/**
 * One transform of a DrawingML color element: its type and value (a fraction for percentages,
 * degrees for angles; unused by comp, inv, gray, gamma and invGamma).
 */
public class DrawingMLEGColorTransform {
	public DrawingMLColorTransformType type;
	public double parameters;

	/**
	 * Leaves type null and parameters 0 for the caller to fill in.
	 */
	public DrawingMLEGColorTransform() {
	}

	/**
	 * Takes a float but stores a double, so the value keeps only float precision: 0.1f is stored
	 * as 0.10000000149011612.
	 */
	public DrawingMLEGColorTransform(DrawingMLColorTransformType type, float parameters) {
		this.type = type;
		this.parameters = parameters;
	}
}
