/*
 * Builds a bevel band as 2n points: the n original points at depth z, then n inset points, so
 * point i and point i + n bound the same strip. The winding sign decides which side is inside.
 * Each inset point moves width units along the normalized sum of its two edges' inner unit
 * normals.
 */
package com.tf.drawing.geom3d;

import com.tf.drawing.geom3d.model.Point3D;
import com.tf.drawing.geom3d.model.PointList;

/**
 * A bevel as a band between the polygon and its inset copy: each point is moved into the polygon
 * along the bisector of its two edges' inner normals.
 */
public final class SurfaceExtruder implements Extruder {

	@Override
	public PointList extrude(PointList points, int width, int height, int z, boolean front, boolean back) {
		int n = points.size();
		double area = 0;
		for (int i = 0; i < n; i++) {
			Point3D p = points.get(i);
			Point3D q = points.get(i == n - 1 ? 0 : i + 1);
			area += p.getX() * q.getY() - q.getX() * p.getY();
		}
		// the inner normal of an edge (dx, dy) is (-dy, dx) for a positive area, else (dy, -dx)
		double side = area >= 0 ? 1 : -1;
		// front takes precedence over back. With neither flag set, the inset stays at z.
		double insetZ = front ? z - height : back ? z + height : z;
		PointList result = new PointList();
		for (int i = 0; i < n; i++) {
			result.add(new Point3D(points.get(i).getX(), points.get(i).getY(), z));
		}
		for (int i = 0; i < n; i++) {
			Point3D prev = points.get(i == 0 ? n - 1 : i - 1);
			Point3D p = points.get(i);
			Point3D next = points.get(i == n - 1 ? 0 : i + 1);
			double[] n1 = normal(prev, p, side);
			double[] n2 = normal(p, next, side);
			double nx = n1[0] + n2[0];
			double ny = n1[1] + n2[1];
			double length = Math.sqrt(nx * nx + ny * ny);
			// The sum is zero when the two edges run back along each other, and then the point is
			// not moved.
			if (length > 0) {
				nx /= length;
				ny /= length;
			}
			// Example: counter-clockwise unit square at corner (0,0): the normals (1,0) and (0,1)
			// sum to (1,1), which normalizes to (0.707, 0.707), so the inset point is (0.707w,
			// 0.707w).
			result.add(new Point3D(p.getX() + nx * width, p.getY() + ny * width, insetZ));
		}
		return result;
	}

	private static double[] normal(Point3D from, Point3D to, double side) {
		double dx = to.getX() - from.getX();
		double dy = to.getY() - from.getY();
		double length = Math.sqrt(dx * dx + dy * dy);
		// A repeated point makes a zero-length edge, which adds no direction to the bisector.
		if (length == 0) {
			return new double[2];
		}
		return new double[] { -dy / length * side, dx / length * side };
	}
}
