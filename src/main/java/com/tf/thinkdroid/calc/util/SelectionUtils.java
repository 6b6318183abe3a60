package com.tf.thinkdroid.calc.util;

import android.graphics.Matrix;

import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;

import java.util.List;

/**
 * Helpers of the sheet's shape selection: selecting a list of shapes, the shapes a selection
 * stands for once groups are opened, and the matrix a selected item is drawn with.
 */
public final class SelectionUtils {

	private SelectionUtils() {
	}

	/**
	 * Selects or deselects every shape of the list.
	 */
	public static void setShapesSelected(ShapeList shapes, boolean selected) {
		for (int i = 0, n = shapes.getShapeCount(); i < n; i++) {
			shapes.getShape(i).setSelected(selected);
		}
	}

	/**
	 * Adds the shape to the list, or, for a group, the shapes inside it, groups in groups
	 * opened too.
	 */
	public static void collectShapes(IShape shape, List<IShape> shapes) {
		if (shape instanceof GroupShape) {
			GroupShape group = (GroupShape) shape;
			for (int i = 0, n = group.getChildCount(); i < n; i++) {
				collectShapes(group.getChild(i), shapes);
			}
		} else {
			shapes.add(shape);
		}
	}

	/**
	 * The matrix that draws an item of the given bounds flipped and turned about its centre,
	 * in matrix when one is given; null when the item is neither turned nor flipped and is drawn
	 * as it stands.
	 */
	public static Matrix createItemMatrix(Matrix matrix, float left, float top, float width, float height, float rotation,
			boolean flipV, boolean flipH) {
		if (rotation == 0 && !flipV && !flipH) {
			return null;
		}
		if (matrix == null) {
			matrix = new Matrix();
		} else {
			matrix.reset();
		}
		float cx = left + width / 2F;
		float cy = top + height / 2F;
		matrix.postScale(flipH ? -1F : 1F, flipV ? -1F : 1F, cx, cy);
		matrix.postRotate(rotation, cx, cy);
		return matrix;
	}
}
