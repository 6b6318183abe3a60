/*
 * Keeps the gradient stops in file order in a public list; getStops returns a new iterator.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The DrawingML element GradientStopList: what the file gives for it (null where it gives nothing).
 */
public class DrawingMLCTGradientStopList {
	public final ArrayList stops = new ArrayList();

	public Iterator getStops() {
		return stops.iterator();
	}

}
