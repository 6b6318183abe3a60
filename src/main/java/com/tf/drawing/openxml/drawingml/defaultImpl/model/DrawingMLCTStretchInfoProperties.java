/*
 * Holds only fillRect; as one choice of the fill-mode group it is reached through that group's
 * getObject.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * stretch: a picture fill stretched into the rectangle fillRect leaves of the shape (the whole
 * shape when it is null).
 */
public class DrawingMLCTStretchInfoProperties {
	public DrawingMLCTRelativeRect fillRect;

	public DrawingMLCTRelativeRect getFillRect() {
		return fillRect;
	}
}
