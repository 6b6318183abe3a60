/*
 * Wraps the chosen color element as a plain Object, so callers test its class with instanceof
 * before casting. The no-argument constructor leaves object null.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * The color element chosen where DrawingML takes a color: one of the DrawingMLCT*Color types.
 */
public class DrawingMLEGColorChoice {
	public Object object;

	public DrawingMLEGColorChoice() {
	}

	public DrawingMLEGColorChoice(Object object) {
		this.object = object;
	}

	/** The chosen color element (srgbClr, schemeClr, sysClr ...). */
	public Object getObject() {
		return object;
	}
}
