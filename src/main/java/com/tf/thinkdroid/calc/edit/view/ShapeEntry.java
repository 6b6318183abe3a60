/*
 * An immutable pair of a sheet index and a scribble-drawn shape. Both fields are public, final and
 * set only by the constructor.
 */
package com.tf.thinkdroid.calc.edit.view;

import com.tf.drawing.IShape;

/**
 * A shape drawn with the scribble pad and the index of the sheet it was drawn on.
 */
public final class ShapeEntry {

	public final int sheetIndex;
	public final IShape shape;

	public ShapeEntry(int sheetIndex, IShape shape) {
		this.sheetIndex = sheetIndex;
		this.shape = shape;
	}
}
