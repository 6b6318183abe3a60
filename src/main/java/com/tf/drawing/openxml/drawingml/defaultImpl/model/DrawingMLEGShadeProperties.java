/*
 * Holds the chosen shading element as an Object; getObject returns it, or null.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * The DrawingML group ShadeProperties: what the file gives for it (null where it gives nothing).
 */
public class DrawingMLEGShadeProperties {
	public Object object;

	public Object getObject() {
		return object;
	}

}
