/*
 * Holds the chosen geometry as an Object, such as a preset geometry; null when none.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * The DrawingML group Geometry: what the file gives for it (null where it gives nothing).
 */
public class DrawingMLEGGeometry {
	public Object object;

	public Object getObject() {
		return object;
	}

}
