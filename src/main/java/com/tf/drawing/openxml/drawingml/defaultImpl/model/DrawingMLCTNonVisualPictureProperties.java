/*
 * Holds a picture's locking settings, returned unchanged by getPictureLocking.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * The DrawingML element NonVisualPictureProperties: what the file gives for it (null where it gives nothing).
 */
public class DrawingMLCTNonVisualPictureProperties {
	public DrawingMLCTPictureLocking pictureLocking;

	public DrawingMLCTPictureLocking getPictureLocking() {
		return pictureLocking;
	}

}
