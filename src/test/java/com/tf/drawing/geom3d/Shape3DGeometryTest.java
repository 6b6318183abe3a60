/*
 * Checks that Shape3DGeometryBuilder turns a filled shape carrying the 3D property into PathData:
 * its outline points, triangle indices, extrusion box and depth, and a front-bevel face when bevel
 * sizes are set. Each builder case makes a shape through shape3D, attaches a Shape3DFormat, calls
 * buildGeometry with an empty list and reads the first entry. The last two cases cover the
 * triangulator given only two points and shapes for which the builder returns false.
 */
package com.tf.drawing.geom3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tf.drawing.AutoShape;
import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.Shape3DFormat;
import com.tf.drawing.geom3d.model.PathData;
import com.tf.drawing.geom3d.model.Point3D;
import com.tf.drawing.geom3d.model.PointList;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** geom3d: a filled 3D shape gives its polygons, triangulated, in their extrusion box. */
public class Shape3DGeometryTest {

	/**
	 * Builds an AutoShape of the given type in a 1440 by 720 box, filled, with the 3D property set
	 * to a plain Object; the widths, heights and ellipse centre expected below all come from this
	 * box.
	 */
	private static AutoShape shape3D(int type) {
		AutoShape shape = new AutoShape(type);
		shape.setBounds(new RectangularBounds(100, 200, 1440, 720));
		FillFormat fill = new FillFormat();
		fill.setFilled(true);
		shape.setFillFormat(fill);
		shape.setObjectProperty(IShape.SHAPE_3D, new Object());
		return shape;
	}

	@Test
	public void rectangleGivesTwoTrianglesInItsBox() {
		AutoShape shape = shape3D(1);
		Shape3DFormat format = new Shape3DFormat();
		// one inch deep: 914400 EMU, 1440 twips
		format.setLongProperty(Shape3DFormat.EXTRUSION_DEPTH, 914400L);
		shape.setObjectProperty(IShape.SHAPE_3D_FORMAT, format);

		List<PathData> result = new ArrayList<PathData>();
		assertTrue(new Shape3DGeometryBuilder(shape).buildGeometry(result));
		assertEquals(1, result.size());
		PathData data = result.get(0);
		// A rectangle keeps its four corners, and its two triangles take six indices, three each.
		assertEquals(4, data.xPoints.size);
		assertEquals(6, data.triangles.size);
		// the polygons leave with one winding, the one the triangulator takes
		assertEquals(-1, PolygonOrientation.getOrientation(data.xPoints, data.yPoints));
		assertEquals(1440, data.extrusion.width);
		assertEquals(720, data.extrusion.height);
		assertEquals(1440, data.depth);
		assertEquals(1440, data.extrusion.depth);
		assertNull(data.frontFace);
	}

	@Test
	public void ellipseCurvesAreSampled() {
		AutoShape shape = shape3D(3);
		// A format with nothing set, so no depth and no bevel.
		shape.setObjectProperty(IShape.SHAPE_3D_FORMAT, new Shape3DFormat());
		List<PathData> result = new ArrayList<PathData>();
		assertTrue(new Shape3DGeometryBuilder(shape).buildGeometry(result));
		PathData data = result.get(0);
		// four curves of 16 points each, the start point dropped with the closing curve's end
		assertEquals(data.pointCount, data.xPoints.size);
		assertTrue(data.xPoints.size >= 64);
		// every point lies on the ellipse
		for (int i = 0; i < data.xPoints.size; i++) {
			// Points are checked relative to the box, not the page: centre (720, 360), half-axes
			// 720 and 360.
			double x = (data.xPoints.get(i) - 720) / 720d;
			double y = (data.yPoints.get(i) - 360) / 360d;
			assertEquals(1, x * x + y * y, 0.01);
		}
		// n outline points triangulate into n - 2 triangles of three indices each, so 64 points
		// give 3 * 62 = 186 entries.
		assertEquals(3 * (data.xPoints.size - 2), data.triangles.size);
	}

	@Test
	public void frontBevelIsInsetTowardsTheViewer() {
		AutoShape shape = shape3D(1);
		Shape3DFormat format = new Shape3DFormat();
		// 63500 EMU each which, at the 914400 / 1440 = 635 EMU per twip of the first case, is the
		// 100 twips checked below.
		format.setLongProperty(Shape3DFormat.FRONT_WIDTH, 63500L);
		format.setLongProperty(Shape3DFormat.FRONT_HEIGHT, 63500L);
		shape.setObjectProperty(IShape.SHAPE_3D_FORMAT, format);
		List<PathData> result = new ArrayList<PathData>();
		assertTrue(new Shape3DGeometryBuilder(shape).buildGeometry(result));
		PathData data = result.get(0);
		assertNotNull(data.frontFace);
		// Four outline points followed by their four inset copies.
		assertEquals(8, data.frontFace.size);
		// the outline at the bevel's depth (100 twips), the inset copy 100 twips in, at the front
		assertEquals(100, data.frontFace.get(0).getZ(), 0);
		assertEquals(0, data.frontFace.get(4).getZ(), 0);
		double x = data.frontFace.get(4).getX();
		double y = data.frontFace.get(4).getY();
		assertTrue(x > 0 && x < 1440 && y > 0 && y < 720);
	}

	@Test
	public void twoPointsGiveNoTriangles() {
		PointList points = new PointList();
		points.add(new Point3D(0, 0, 0));
		points.add(new Point3D(1440, 720, 0));
		// Fewer than three points enclose no area, so the triangulator returns an empty list
		// instead of throwing.
		assertEquals(0, TriangulatorFactory.getTriangulator().triangulate(points).size());
	}

	@Test
	public void unfilledOrFlatShapesGiveNothing() {
		AutoShape flat = new AutoShape(1);
		flat.setBounds(new RectangularBounds(0, 0, 100, 100));
		// No fill and no 3D property: buildGeometry returns false and adds nothing.
		assertFalse(new Shape3DGeometryBuilder(flat).buildGeometry(new ArrayList<PathData>()));
		AutoShape unfilled = shape3D(1);
		unfilled.getFillFormat().setFilled(false);
		// The 3D property is set but the fill is off, and that alone gives false.
		assertFalse(new Shape3DGeometryBuilder(unfilled).buildGeometry(new ArrayList<PathData>()));
	}
}
