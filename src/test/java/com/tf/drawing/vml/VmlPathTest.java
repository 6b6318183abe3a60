/*
 * Checks that VmlPathParser turns a VML path string into typed segments, that a VmlPath set on an
 * AutoShape gives an outline scaled into the requested rectangle, and that VmlParseUtils reads
 * attribute values.
 */
package com.tf.drawing.vml;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.geom.GeneralPath;
import java.awt.Rectangle;

import com.tf.drawing.AutoShape;
import com.tf.drawing.CoordinateSpace;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A VML path string and attributes give the shape the callers expect. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VmlPathTest {

	@Test
	public void vmlPathGivesShape() {
		// a triangle drawn with a move, an absolute line and a relative line, then closed
		VmlPathParser parser = new VmlPathParser("m0,21600l10800,0r10800,21600xe");
		// Segments come out in string order, one per command, so m, l, r and x give types 0, 1, 6
		// and 3.
		PathSegment[] segs = parser.getSegments();
		assertEquals(0, segs[0].getType());
		assertEquals(1, segs[1].getType());
		assertEquals(6, segs[2].getType());
		assertEquals(3, segs[3].getType());

		AutoShape shape = new AutoShape(0);
		shape.setPath(new VmlPath(parser));
		// The r is relative to the end of the line before, (10800,0), so it ends at (21600,21600);
		// with no coordinate space set, the 0..21600 triangle fills the 200 by 100 rectangle.
		GeneralPath path = shape.getPath().getOutlinePath(shape, new Rectangle(0, 0, 200, 100));
		assertEquals(new Rectangle(0, 0, 200, 100), path.getBounds());
		// (100,90) maps back to (10800,19440), just above the base; (10,10) maps to (1080,2160),
		// left of the edge from (0,21600) to (10800,0), which lies at x 9720 at that height.
		assertTrue(path.contains(100, 90));
		assertFalse(path.contains(10, 10));

		// the shape's coordsize maps the path onto its bounds
		shape.setObjectProperty(com.tf.drawing.IShape.COORDINATE_SPACE, new CoordinateSpace(0, 0, 1000, 1000));
		// A 1000 by 1000 coordsize takes the path's 500 height to 500/1000 of 100, which is 50.
		shape.setPath(new VmlPath("m0,0l1000,0,1000,500,0,500xe"));
		assertEquals(new Rectangle(0, 0, 200, 50),
				shape.getPath().getOutlinePath(shape, new Rectangle(0, 0, 200, 100)).getBounds());
	}

	@Test
	public void blanksSeparateThePathsNumbers() {
		// the triangle of vmlPathGivesShape, its numbers apart as in the parser's own example
		AutoShape shape = new AutoShape(0);
		shape.setPath(new VmlPath("m 0 21600  l 10800 0  l 21600 21600  x e"));
		GeneralPath path = shape.getPath().getOutlinePath(shape, new Rectangle(0, 0, 200, 100));
		assertEquals(new Rectangle(0, 0, 200, 100), path.getBounds());
		assertTrue(path.contains(100, 90));
		assertFalse(path.contains(10, 10));
	}

	@Test
	public void vmlAttributesParse() {
		// The empty entry reads as 0 and keeps its slot; unparseable text also gives 0.
		assertArrayEquals(new int[] { 5400, 0, 10800 }, VmlParseUtils.parseIntArray("5400,,10800"));
		assertTrue(VmlParseUtils.parseBoolean("t"));
		assertFalse(VmlParseUtils.parseBoolean("f"));
		assertEquals(0, VmlParseUtils.parseInt("abc"));
		assertEquals("@2", VmlParseUtils.parseRange("@2,21600").start.toString());
	}
}
