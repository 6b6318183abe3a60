/*
 * Base of the color elements, keeping their transforms in the order they were added;
 * getColorTransforms returns a fresh iterator each time.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * What the DrawingML color elements share: the transforms applied to the color, in order.
 */
public abstract class DrawingMLCTColorBase {
	protected final ArrayList colorTransforms = new ArrayList();

	public Iterator getColorTransforms() {
		return colorTransforms.iterator();
	}

	/**
	 * Appends at the end, so the transforms keep the order in which they are read.
	 */
	public void addColorTransform(DrawingMLEGColorTransform transform) {
		colorTransforms.add(transform);
	}
}
