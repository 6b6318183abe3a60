/*
 * Tests the shape model's property lookup, copying and change events. A format answers a property
 * from its own values first, then from the format set under RESOLVE_PARENT, then from a default. A
 * new shape starts with constant formats, and copies of shapes and groups get their own formats
 * and children.
 */
package com.tf.drawing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;

/** The shape model's property resolution, copies and change events. */
public class ShapeModelTest {

	@Test
	public void undefinedPropertiesResolveThroughParentThenDefault() {
		FillFormat master = new FillFormat();
		master.setColor(MSOColor.black);
		FillFormat fill = new FillFormat();
		// With no parent set, the undefined colour falls back to the default white.
		assertSame(MSOColor.white, fill.getColor());
		fill.setObjectProperty(Format.RESOLVE_PARENT, master);
		assertSame(MSOColor.black, fill.getColor());
		// The black comes through the parent, so COLOR still counts as undefined on fill itself.
		assertFalse(fill.isDefined(FillFormat.COLOR));
		fill.setColor(MSOColor.white);
		assertSame(MSOColor.white, fill.getColor());
		// Removing fill's own value uncovers the parent's black again.
		fill.remove(FillFormat.COLOR);
		assertSame(MSOColor.black, fill.getColor());
	}

	@Test
	public void shapeFormatsDefaultToSharedConstantsAndCopiesOwnTheirFormats() {
		AutoShape shape = new AutoShape(1);
		assertTrue(shape.getFillFormat().isConstant());
		FillFormat fill = new FillFormat();
		fill.setOpacity(0.5);
		shape.setFillFormat(fill);
		AutoShape copy = (AutoShape) shape.copy();
		assertEquals(1, copy.getShapeType());
		assertNotSame(fill, copy.getFillFormat());
		assertEquals(0.5, copy.getFillFormat().getDoubleProperty(FillFormat.OPACITY), 0);
		// Changing the copy's opacity leaves the original at 0.5, so the copy holds a separate
		// FillFormat.
		copy.getFillFormat().setOpacity(1.0);
		assertEquals(0.5, fill.getDoubleProperty(FillFormat.OPACITY), 0);
	}

	@Test
	public void aLineWithoutItsOwnWidthIsThreeQuartersOfAPoint() {
		AutoShape shape = new AutoShape(1);
		LineFormat line = new LineFormat();
		line.setColor(MSOColor.black);
		shape.setLineFormat(line);
		// This line format defines only a colour, yet its width reads 0.75 through the shape.
		assertEquals(0.75, shape.getLineFormat().getDoubleProperty(LineFormat.widthKey), 0);
	}

	@Test
	public void listenersHearOldValuesAndGroupsOwnTheirChildren() {
		AutoShape shape = new AutoShape(1);
		final ArrayList events = new ArrayList();
		shape.addModelListener(new DrawingModelListener() {
			@Override
			public void onModelChanged(DrawingModelEvent evt) {
				events.add(evt);
			}
		});
		shape.setRotation(30);
		shape.setRotation(45);
		assertEquals(2, events.size());
		// Each setRotation fires one event; the second event carries the earlier 30 as its old
		// value, boxed as a Double.
		assertEquals(Double.valueOf(30), ((DrawingModelEvent) events.get(1)).oldValue);

		GroupShape group = new GroupShape();
		group.addChild(shape);
		assertTrue(shape.isChild());
		assertSame(group, shape.getContainer());
		shape.setShapeID(1025);
		assertSame(shape, group.getShapeById(1025));
		// Copying the group also copies its child and points the copied child's container at the
		// new group.
		GroupShape copy = (GroupShape) group.copy();
		assertEquals(1, copy.getChildCount());
		assertNotSame(shape, copy.getChild(0));
		assertSame(copy, copy.getChild(0).getContainer());
	}
}
