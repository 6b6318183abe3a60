/*
 * Builds an AutoShape from VML formulas, a path string, one adjust value and one adjust handle. It
 * checks the outline this gives in a box, how a handle value is clamped to its range, and that
 * built-in presets 2 and 3 follow their adjust value and box. The path refers to the formula
 * results as @0 and @1, and its coordinates run to 21600, scaled to the box.
 */
package com.tf.drawing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.geom.GeneralPath;
import java.awt.Rectangle;

import com.tf.drawing.vml.VmlPath;
import com.tf.drawing.vml.VmlParseUtils;


import org.junit.Test;

/** A preset shape, its adjust values and bounds give its outline path. */
public class PresetShapeTest {

	/** A band between adjust value #0 and width less #0, as presets write their formulas. */
	private static AutoShape band(int adjust) {
		AutoShape shape = new AutoShape(0);
		shape.setFormulas(new Formula[] { new Formula(Equation.parse("sum #0 0 0")),
				new Formula(Equation.parse("sum width 0 #0")) });
		shape.setPath(new VmlPath("m@0,0l@1,0@1,21600@0,21600xe"));
		shape.setAdjustValue(0, adjust);
		AdjustHandle handle = new AdjustHandle();
		handle.handleType = 0;
		handle.x = Argument.parse("#0");
		handle.xRange = VmlParseUtils.parseRange("0,10800");
		shape.setAdjustHandles(new AdjustHandle[] { handle });
		return shape;
	}

	@Test
	public void presetShapeOutline() {
		// Worked example: 5400 of 21600 is a quarter, so @0 maps to x 50 of 200. @1 is 21600 −
		// 5400 = 16200, three quarters, which maps to x 150.
		AutoShape shape = band(5400);
		Rectangle r = shape.getPath().getOutlinePath(shape, new Rectangle(0, 0, 200, 100)).getBounds();
		// the band runs from a quarter to three quarters of the width
		assertEquals(new Rectangle(50, 0, 100, 100), r);

		// dragging the handle past its range stops at the range's end
		AdjustHandle handle = shape.getAdjustHandles()[0];
		// 15000 lies beyond the handle's range 0 to 10800, so it is clamped to 10800, half the
		// width. Then @0 and @1 are both 10800, giving x 100 and width 0.
		double clamped = AdjustHandle.clampToRange(shape, handle.xRange, 15000, new Rectangle(0, 0, 200, 100));
		handle.applyHandleValues(shape, clamped, 0);
		assertEquals(10800, shape.getAdjustValue(0));
		r = shape.getPath().getOutlinePath(shape, new Rectangle(0, 0, 200, 100)).getBounds();
		assertEquals(100, r.x);
		assertEquals(0, r.width);
	}

	@Test
	public void builtInPresetsFollowTheirAdjustValue() {
		AutoShape rounded = new AutoShape(2);
		rounded.setAdjustValue(0, 5400);
		GeneralPath path = rounded.getPath().getOutlinePath(rounded, new Rectangle(0, 0, 100, 100));
		assertEquals(new Rectangle(0, 0, 100, 100), path.getBounds());
		// the corner is cut by the rounding, the middle of an edge is not
		assertFalse(path.contains(1, 1));
		assertTrue(path.contains(50, 1));

		AutoShape ellipse = new AutoShape(3);
		GeneralPath oval = ellipse.getPath().getOutlinePath(ellipse, new Rectangle(0, 0, 100, 50));
		assertTrue(oval.contains(50, 25));
		assertFalse(oval.contains(2, 2));
	}
}
