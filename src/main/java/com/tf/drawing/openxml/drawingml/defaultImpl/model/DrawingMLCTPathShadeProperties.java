/*
 * A path gradient: its fill-to rectangle and the path type.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * The DrawingML element PathShadeProperties: what the file gives for it (null where it gives nothing).
 */
public class DrawingMLCTPathShadeProperties extends DrawingMLObject {
	public DrawingMLCTRelativeRect fillToRect;
	/**
	 * A primitive int, so an unset path reads as 0.
	 */
	public int path;

	public DrawingMLCTRelativeRect getFillToRect() {
		return fillToRect;
	}

	public int getPath() {
		return path;
	}

}
