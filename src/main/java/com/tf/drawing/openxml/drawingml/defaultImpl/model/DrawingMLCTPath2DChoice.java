/*
 * Holds one path command as a plain Object, so callers must check its type.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * The DrawingML element Path2DChoice: what the file gives for it (null where it gives nothing).
 */
public class DrawingMLCTPath2DChoice {
	public Object object;

	public Object getChoice() {
		return object;
	}

}
