/*
 * Checks preset shapes in two ways. render places an AutoShape, filled red with no line, in a 100
 * by 100 GroupShape and draws it through RendererFactory into a white bitmap, so pixel colours
 * show the filled outline. pathPartsFollowThePreset asks a shape's ShapePath directly for its
 * outline, fill and line paths in a 200 by 100 box.
 */
package com.tf.drawing;

import java.awt.Color;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.tf.common.odfxml.drawing.constant.ShapeTypeCodes;
import com.tf.thinkdroid.drawing.view.RendererFactory;

import java.awt.geom.GeneralPath;
import java.awt.Rectangle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Preset shapes are drawn in their own outline, from their DrawingML preset. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PresetPathTest {

	private static final int WHITE = 0xFFFFFFFF;
	private static final int RED = 0xFFFF0000;

	/** The shape of the type, red over the 100 x 100 group, no line, drawn by RendererFactory. */
	private static Bitmap render(AutoShape shape) {
		GroupShape group = new GroupShape();
		group.setBounds(new RectangularBounds(0, 0, 100, 100));
		// The group's own fill and line are turned off, and so is the child's line below, so every
		// red pixel comes from the child's fill alone.
		group.getFillFormat().setFilled(false);
		group.getLineFormat().setVisible(false);
		shape.setBounds(new RectangularBounds(0, 0, 100, 100));
		FillFormat fill = new FillFormat();
		fill.setFilled(true);
		fill.setFillType(0);
		fill.setColor(new MSOColor(new Color(255, 0, 0)));
		shape.setFillFormat(fill);
		LineFormat line = new LineFormat();
		line.setVisible(false);
		shape.setLineFormat(line);
		group.addChild(shape);
		Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(WHITE);
		new RendererFactory().create(group).draw(new Canvas(bitmap), new Rect(0, 0, 100, 100));
		return bitmap;
	}

	@Test
	public void galleryPresetsDrawInTheirOutlineThroughRendererFactory() {
		Bitmap triangle = render(new AutoShape(5));
		// Points near the top centre and the lower left corner are filled and both top corners are
		// not, so the outline narrows towards an apex at the top middle.
		assertEquals(RED, triangle.getPixel(50, 30));
		assertEquals(RED, triangle.getPixel(15, 90));
		assertEquals(WHITE, triangle.getPixel(10, 10));
		assertEquals(WHITE, triangle.getPixel(90, 10));

		// a cube: its faces are one area (filled even-odd they would cut holes), no box corners
		Bitmap cube = render(new AutoShape(16));
		assertEquals(RED, cube.getPixel(50, 50));
		assertEquals(RED, cube.getPixel(80, 10));
		// Both opposite corners of the box stay white, so the cube's outline cuts them off.
		assertEquals(WHITE, cube.getPixel(3, 3));
		assertEquals(WHITE, cube.getPixel(97, 97));

		// the adjust value moves the apex: at 0 it stands over the left corner
		AutoShape leaning = new AutoShape(5);
		// Adjust value 0 puts the apex over the left corner, so (3, 20) near the left edge is
		// filled and (90, 10) is not.
		leaning.setAdjustValue(0, 0);
		Bitmap lean = render(leaning);
		assertEquals(RED, lean.getPixel(3, 20));
		assertEquals(WHITE, lean.getPixel(90, 10));
	}

	@Test
	public void pathPartsFollowThePreset() {
		Rectangle box = new Rectangle(0, 0, 200, 100);
		// a connector fills nothing and is stroked along its line, which is its line path too
		AutoShape connector = new AutoShape(34);
		ShapePath bent = connector.getPath();
		assertNull(bent.getOutlinePath(connector, box));
		// The strip from x 95 to 105 spans the box's full height at its middle, so the connector's
		// path must cross the middle of the box.
		assertTrue(bent.getFillPath(connector, box).intersects(95, 0, 10, 100));
		assertEquals(bent.getFillPath(connector, box).getBounds(), bent.getLinePath(connector, box).getBounds());

		// a filled preset has no line path of its own; its stroked outline is its area's edge
		AutoShape star = new AutoShape(12);
		// The star's area contains the box centre (100, 50) and not the corner (2, 2). Its line
		// path is null.
		GeneralPath area = star.getPath().getOutlinePath(star, box);
		assertNull(star.getPath().getLinePath(star, box));
		assertTrue(area.contains(100, 50));
		assertFalse(area.contains(2, 2));

		// a preset only DrawingML has is drawn from its geometry: a pie leaves a quarter open
		AutoShape pie = new AutoShape(ShapeTypeCodes.getShapeTypeCode("pie"));
		GeneralPath slice = pie.getPath().getOutlinePath(pie, box);
		// In the 200 by 100 box, (50, 50) on the left is inside the pie, and (150, 25) in the
		// upper right quadrant is the open quarter.
		assertTrue(slice.contains(50, 50));
		assertFalse(slice.contains(150, 25));

		// a type no preset draws, and a rectangle, keep the rectangle
		assertSame(ShapePath.rectangle, new AutoShape(202).getPath());
		assertSame(ShapePath.rectangle, new AutoShape(1).getPath());
	}
}
