/*
 * A quadratic Bezier command, its points kept in the order addPoint is called.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The DrawingML element Path2DQuadBezierTo: what the file gives for it (null where it gives nothing).
 */
public class DrawingMLCTPath2DQuadBezierTo extends DrawingMLObject {
	public final ArrayList ptIterator = new ArrayList();

	/**
	 * Order matters: the control point comes before the end point.
	 */
	public void addPoint(DrawingMLCTAdjPoint2D point) {
		ptIterator.add(point);
	}

	public Iterator getPtIterator() {
		return ptIterator.iterator();
	}

}
