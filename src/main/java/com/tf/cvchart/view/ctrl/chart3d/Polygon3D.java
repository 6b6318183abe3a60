/*
 * Keeps a solid's corners as rows of x, y and z, filled one at a time through setVertex; getDepth
 * gives one mean depth for ordering solids, and toShape projects a chosen face through a
 * coordinate system into a closed screen path.
 */
package com.tf.cvchart.view.ctrl.chart3d;

import com.tf.cvchart.view.ctrl.coordinates.CoordinatePoint;
import com.tf.cvchart.view.ctrl.coordinates.CoordinateSystem;
import java.awt.geom.Point2D;
import java.awt.geom.GeneralPath;

/**
 * A solid of a 3-D chart given by its corners in the group's box (x across, y up, z into the
 * depth): a face of four corners, or a box of eight (the four of its base, then the four of its
 * value end).
 */
public class Polygon3D {
	private final double[][] vertices;

	public Polygon3D(int count) {
		// Every corner starts at (0, 0, 0) until it is set.
		vertices = new double[count][3];
	}

	public void setVertex(int index, double x, double y, double z) {
		vertices[index][0] = x;
		vertices[index][1] = y;
		vertices[index][2] = z;
	}

	public int getVertexCount() {
		return vertices.length;
	}

	/**
	 * How deep the solid lies: the mean depth of its corners.
	 */
	public double getDepth() {
		double z = 0;
		for (int i = 0; i < vertices.length; i++) {
			z += vertices[i][2];
		}
		// A solid with no corners gets depth 0 rather than the NaN of 0 divided by 0.
		return vertices.length == 0 ? 0 : z / vertices.length;
	}

	/**
	 * The face through the corners at the indices as seen on the screen.
	 */
	public GeneralPath toShape(CoordinateSystem coordinates, int[] corners, int count) {
		GeneralPath path = new GeneralPath();
		// Only the first count entries of corners are used, each an index into the vertices, so
		// one box of eight corners yields each of its faces from a different index list.
		for (int i = 0; i < count; i++) {
			double[] v = vertices[corners[i]];
			Point2D p = coordinates.toScreen(new CoordinatePoint(v[0], v[1], v[2]));
			if (i == 0) {
				path.moveTo((float) p.getX(), (float) p.getY());
			} else {
				path.lineTo((float) p.getX(), (float) p.getY());
			}
		}
		// closePath joins the last corner back to the first, so a face of four corners needs only
		// four indices.
		path.closePath();
		return path;
	}
}
