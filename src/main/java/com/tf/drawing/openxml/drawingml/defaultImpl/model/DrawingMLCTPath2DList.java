/*
 * Keeps a geometry's paths in insertion order; iterator and getPathIterator each return a new
 * iterator over the same list.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The DrawingML element Path2DList: what the file gives for it (null where it gives nothing).
 */
public class DrawingMLCTPath2DList {
	/**
	 * A list despite its name.
	 */
	public final ArrayList pathIterator = new ArrayList();

	public void add(DrawingMLCTPath2D path) {
		pathIterator.add(path);
	}

	public Iterator iterator() {
		return pathIterator.iterator();
	}

	public Iterator getPathIterator() {
		return pathIterator.iterator();
	}

}
