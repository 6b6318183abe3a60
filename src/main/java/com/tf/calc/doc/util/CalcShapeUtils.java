/*
 * Makes a shape the sheet's own: attach sets the container, then renumberChildren walks a group
 * depth first and gives every nested shape a fresh id from the sheet.
 */
package com.tf.calc.doc.util;

import com.tf.cvcalc.doc.SheetModel;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeRange;

/**
 * Shape helpers of the sheets.
 */
public final class CalcShapeUtils {

	private CalcShapeUtils() {
	}

	/**
	 * Makes a shape copied from elsewhere the sheet's own: the sheet holds it, and each shape in
	 * it (a group's) takes a new id of the sheet, so that no two shapes of the sheet share one
	 * (the shape's own id is the caller's to give).
	 */
	public static void attach(SheetModel sheet, IShape shape) {
		shape.setContainer(sheet);
		renumberChildren(sheet, shape);
	}

	/**
	 * Nested groups are reached by recursion; a shape that is not a GroupShape ends the walk, so a
	 * plain shape's id is left as it is.
	 */
	private static void renumberChildren(SheetModel sheet, IShape shape) {
		if (shape instanceof GroupShape) {
			ShapeRange children = ((GroupShape) shape).getChildren();
			for (int i = 0; i < children.getShapeCount(); i++) {
				IShape child = children.getShape(i);
				child.setShapeID(sheet.allocateShapeId());
				renumberChildren(sheet, child);
			}
		}
	}
}
