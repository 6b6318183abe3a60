/*
 * Holds a single flag; a new instance starts with noChangeAspect false.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * picLocks: what a picture may not have changed; here whether its aspect ratio is locked.
 */
public class DrawingMLCTPictureLocking {
	public boolean noChangeAspect;
}
