/*
 * Holds one polygon's data in public fields that the 3D code fills and reads. xPoints, yPoints and
 * types run in parallel, with entry i of each describing the same point, so a point must be added
 * to all three lists together.
 */
package com.tf.drawing.geom3d.model;

import com.tf.drawing.geom3d.ExtrusionSize;
import com.tf.drawing.geom3d.collection.ByteList;
import com.tf.drawing.geom3d.collection.FloatList;
import com.tf.drawing.geom3d.collection.IndexList;

/**
 * One closed polygon of a 3D shape: its points with their types (1 a point, 3 a cubic curve's
 * first control point, 2 the curve's other two points), the number of points once its curves are
 * sampled, its triangles, its front and back bevel surfaces, its extrusion box and depth.
 */
public final class PathData {
	public FloatList xPoints = new FloatList();
	public FloatList yPoints = new FloatList();
	public ByteList types = new ByteList();
	/** the number of points once each curve is sampled at 16 points */
	public int pointCount;
	/** three indexes into the points for each triangle of the face */
	public IndexList triangles;
	public PointList frontFace;
	public PointList backFace;
	public ExtrusionSize extrusion;
	public int depth;
}
