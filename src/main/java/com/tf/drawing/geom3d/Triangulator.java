package com.tf.drawing.geom3d;

import com.tf.drawing.geom3d.collection.FloatList;
import com.tf.drawing.geom3d.collection.IndexList;
import com.tf.drawing.geom3d.model.PointList;

import java.util.List;

/**
 * Splits a simple polygon into triangles.
 */
public interface Triangulator {

	/** The triangles (Triangle3D) of the polygon. */
	List triangulate(PointList points);

	/** Three indexes into the points for each triangle. */
	IndexList indexVertices(PointList points);

	/** Three indexes into the points for each triangle. */
	IndexList triangulate(FloatList xPoints, FloatList yPoints);
}
