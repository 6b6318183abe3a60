/*
 * Describes a draggable adjust handle of an auto shape: which Arguments supply its x and y,
 * optional Ranges that bound them, and a switching flag. applyHandleValues writes dragged
 * positions back into the shape's adjust values, and findHandleState lets Argument code ask which
 * handle drives an adjust index and whether it switches. handleType 0 moves only x, 1 only y, 2
 * both, and 3 x plus an angle in y.
 */
package com.tf.drawing;

import java.awt.Rectangle;
import com.tf.drawing.util.ShapeUtils;

import java.io.Serializable;

public class AdjustHandle implements Serializable {
	/** handle type X & Y */
	public int handleType = -1;

	/** x index */
	public Argument x;
	/** y index */
	public Argument y;
	public Argument cx;
	public Argument cy;
	/**
	 * Optional limits for x and y; clampToRange leaves the value as it is when the range is null.
	 */
	public Range xRange;
	public Range yRange;
	/**
	 * When set, findHandleState reports 3 or 4 instead of 0 or 1, and isFlipped can return true.
	 */
	public boolean switching;

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();

		sb.append("<handle type=");
		sb.append(handleType);
		sb.append(" x=");
		sb.append(x);
		sb.append(" y=");
		sb.append(y);
		sb.append(" xrange=");
		sb.append(xRange);
		sb.append(" yrange=");
		sb.append(yRange);

		sb.append(" s=");
		sb.append(switching);
		sb.append(" >");

		return sb.toString();
	}

	public final boolean isFlipped(Rectangle bounds) {
		// True only for a switching handle on bounds taller than wide; a square counts as not
		// flipped.
		return (switching && bounds.height > bounds.width) ? true : false;
	}

	/**
	 * @return a clamped adjust handle value
	 */
	public static double clampToRange(AutoShape shape, Range range, double val,
			Rectangle bounds) {
		// The range ends are evaluated along the width; if min exceeds max the result is always
		// max. Example: range 0 to 21600 turns 25000 into 21600.
		double adjustHandleValue = val;

		if (range != null) {
			double min = range.start.evaluate(shape, true, bounds);
			double max = range.end.evaluate(shape, true, bounds);

			adjustHandleValue = Math.min(max, Math.max(min, adjustHandleValue));
		}

		return adjustHandleValue;
	}

	/**
	 * Applies the given x, y values to the shape's adjust values.
	 */
	public final void applyHandleValues(AutoShape shape, double x, double y) {
		switch (this.handleType) {
		case 2: {
			setArgumentValue(shape, this.x, (int) Math.round(x));
			setArgumentValue(shape, this.y, (int) Math.round(y));
			break;
		}
		// For type 3, y is taken as radians and stored as degrees through ShapeUtils.floatToFixed,
		// while x is rounded to an int.
		case 3: {
			setArgumentValue(shape, this.x, (int) Math.round(x));
			setArgumentValue(shape, this.y, ShapeUtils.floatToFixed(Math
					.toDegrees(y)));

			break;
		}
		case 0: {
			setArgumentValue(shape, this.x, (int) Math.round(x));

			break;
		}
		case 1: {
			setArgumentValue(shape, this.y, (int) Math.round(y));

			break;
		}
		default:
			break;
		}
	}

	private static void setArgumentValue(AutoShape shape, Argument argument,
			int value) {
		// Arguments that are not adjust indexes are skipped, so those handle coordinates change
		// nothing.
		if (argument instanceof Argument.AdjustIndex) {
			Argument.AdjustIndex ai4x = (Argument.AdjustIndex) argument;
			shape.setAdjustValue(ai4x.value, value);
		}
	}

	/** State of the adjust handle bound to the given adjust index:
	 * -1, 0, 1, 3 or 4 */
	public static int findHandleState(AutoShape shape, int adjustIndex) {
		// Handles are scanned in order and the first match wins: an x match on type 0 or 2 gives
		// 0, or 3 if switching, and a y match on type 1 or 2 gives 1, or 4 if switching. Type 3
		// handles never match, and no handles or no match gives -1.
		int handleState = -1;
		AdjustHandle[] handles = shape.getAdjustHandles();
		if (handles != null) {
			int type = -1;
			for (int i = 0; i < handles.length; i++) {
				Argument x = handles[i].x;
				Argument y = handles[i].y;

				type = handles[i].handleType;
				if (type == 2 || type == 0) {
					if (adjustIndex == x.value) {
						handleState = handles[i].switching ? 3 : 0;
						break;
					}
				}

				if (type == 2 || type == 1) {
					if (adjustIndex == y.value) {
						handleState = handles[i].switching ? 4 : 1;
						break;
					}
				}
			}
		}
		return handleState;
	}
}
