/*
 * Holds the chosen fill as an Object; line properties pass it to the fill exporter.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * The DrawingML group FillProperties: what the file gives for it (null where it gives nothing).
 */
public class DrawingMLEGFillProperties {
	public Object object;

	public Object getObject() {
		return object;
	}

}
