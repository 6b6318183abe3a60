/*
 * Holds one effect of a sequence as a plain Object, so callers must check its type.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * One effect of a blip's effect sequence (grayscl, biLevel, duotone, lum ...).
 */
public class DrawingMLCTBlipSequenceChoice {
	public Object object;

	public Object getObject() {
		return object;
	}
}
