/*
 * Holds the colors of a duotone effect in file order; getColorChoices returns a new iterator over
 * the public list.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The DrawingML element DuotoneEffect: what the file gives for it (null where it gives nothing).
 */
public class DrawingMLCTDuotoneEffect {
	/**
	 * Raw list whose elements are the color choices, put in directly by callers.
	 */
	public final ArrayList colorChoices = new ArrayList();

	public Iterator getColorChoices() {
		return colorChoices.iterator();
	}

}
