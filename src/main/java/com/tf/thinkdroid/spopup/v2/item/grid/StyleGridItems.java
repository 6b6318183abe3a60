/*
 * Builds a fresh list of GridItem cells on every call. The style grids come from fixed drawable
 * tables, with each cell numbered by its position. The auto shape grid comes from the ShapeType
 * enum. Because every call returns a new list, a caller that changes one leaves later calls
 * unaffected.
 */
package com.tf.thinkdroid.spopup.v2.item.grid;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.write.ni.view.ShapeType;

import java.util.ArrayList;

/**
 * The cells of the style grids: the shape styles (six colours in six looks) and the picture
 * styles (a cell's action id is the number of its style, counted from 0 in the order shown), and
 * of the auto shape grid.
 */
public final class StyleGridItems {

	/**
	 * Six rows of six in row-major order, so shape_style_0R_0C gets action id 6*(R-1)+(C-1). For
	 * example, 03_02 gets 13.
	 */
	private static final int[] SHAPE_STYLES = {
		R.drawable.shape_style_01_01, R.drawable.shape_style_01_02, R.drawable.shape_style_01_03,
		R.drawable.shape_style_01_04, R.drawable.shape_style_01_05, R.drawable.shape_style_01_06,
		R.drawable.shape_style_02_01, R.drawable.shape_style_02_02, R.drawable.shape_style_02_03,
		R.drawable.shape_style_02_04, R.drawable.shape_style_02_05, R.drawable.shape_style_02_06,
		R.drawable.shape_style_03_01, R.drawable.shape_style_03_02, R.drawable.shape_style_03_03,
		R.drawable.shape_style_03_04, R.drawable.shape_style_03_05, R.drawable.shape_style_03_06,
		R.drawable.shape_style_04_01, R.drawable.shape_style_04_02, R.drawable.shape_style_04_03,
		R.drawable.shape_style_04_04, R.drawable.shape_style_04_05, R.drawable.shape_style_04_06,
		R.drawable.shape_style_05_01, R.drawable.shape_style_05_02, R.drawable.shape_style_05_03,
		R.drawable.shape_style_05_04, R.drawable.shape_style_05_05, R.drawable.shape_style_05_06,
		R.drawable.shape_style_06_01, R.drawable.shape_style_06_02, R.drawable.shape_style_06_03,
		R.drawable.shape_style_06_04, R.drawable.shape_style_06_05, R.drawable.shape_style_06_06
	};

	/**
	 * 23 styles; the drawable ending _NN gets action id NN-1, so _10 gets 9.
	 */
	private static final int[] IMAGE_STYLES = {
		R.drawable.drawing_ic_image_style_01, R.drawable.drawing_ic_image_style_02,
		R.drawable.drawing_ic_image_style_03, R.drawable.drawing_ic_image_style_04,
		R.drawable.drawing_ic_image_style_05, R.drawable.drawing_ic_image_style_06,
		R.drawable.drawing_ic_image_style_07, R.drawable.drawing_ic_image_style_08,
		R.drawable.drawing_ic_image_style_09, R.drawable.drawing_ic_image_style_10,
		R.drawable.drawing_ic_image_style_11, R.drawable.drawing_ic_image_style_12,
		R.drawable.drawing_ic_image_style_13, R.drawable.drawing_ic_image_style_14,
		R.drawable.drawing_ic_image_style_15, R.drawable.drawing_ic_image_style_16,
		R.drawable.drawing_ic_image_style_17, R.drawable.drawing_ic_image_style_18,
		R.drawable.drawing_ic_image_style_19, R.drawable.drawing_ic_image_style_20,
		R.drawable.drawing_ic_image_style_21, R.drawable.drawing_ic_image_style_22,
		R.drawable.drawing_ic_image_style_23
	};

	private StyleGridItems() {
	}

	/** The shape style cells. */
	public static ArrayList getShapeStyleItems() {
		return cells(SHAPE_STYLES);
	}

	/** The picture style cells. */
	public static ArrayList getImageStyleItems() {
		return cells(IMAGE_STYLES);
	}

	/**
	 * The picture style cells where the image effects (shadows, glows, reflections) can be drawn:
	 * every style.
	 */
	public static ArrayList getEffectImageStyleItems() {
		// Uses the same table as getImageStyleItems, so both grids offer identical cells.
		return cells(IMAGE_STYLES);
	}

	/**
	 * The auto shape cells of the insert popup's shape grid, in the order of the shape choices: a
	 * cell's action id is the type of its shape.
	 */
	public static ArrayList getAutoShapeItems() {
		// Follows the enum's declaration order, so reordering ShapeType reorders the grid. Each
		// cell's action id comes from the constant's shapeIndex, not from its position.
		ShapeType[] shapes = ShapeType.values();
		ArrayList cells = new ArrayList(shapes.length);
		for (int i = 0; i < shapes.length; i++) {
			cells.add(new GridItem(shapes[i].resourceId, shapes[i].shapeIndex));
		}
		return cells;
	}

	/**
	 * Returns a raw ArrayList of GridItem whose action ids equal the indexes, so the first cell's
	 * id is 0.
	 */
	private static ArrayList cells(int[] pictures) {
		ArrayList cells = new ArrayList(pictures.length);
		for (int i = 0; i < pictures.length; i++) {
			cells.add(new GridItem(pictures[i], i));
		}
		return cells;
	}
}
