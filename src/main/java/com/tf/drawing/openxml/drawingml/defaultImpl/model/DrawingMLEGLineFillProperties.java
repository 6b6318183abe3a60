/*
 * Holds a line's chosen fill as an Object; getObject returns it unchanged, null if none.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * The DrawingML group LineFillProperties: what the file gives for it (null where it gives nothing).
 */
public class DrawingMLEGLineFillProperties {
	public Object object;

	public Object getObject() {
		return object;
	}

}
