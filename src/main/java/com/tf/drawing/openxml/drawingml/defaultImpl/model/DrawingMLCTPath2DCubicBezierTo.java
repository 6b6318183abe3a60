/*
 * A cubic Bezier command whose control and end points are kept in the order addPoint is called.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The DrawingML element Path2DCubicBezierTo: what the file gives for it (null where it gives nothing).
 */
public class DrawingMLCTPath2DCubicBezierTo extends DrawingMLObject {
	public final ArrayList points = new ArrayList();

	/**
	 * Order matters: the points are the two control points and then the end point.
	 */
	public void addPoint(DrawingMLCTAdjPoint2D point) {
		points.add(point);
	}

	public Iterator getPoints() {
		return points.iterator();
	}

}
