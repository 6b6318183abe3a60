/*
 * Holds a gradient fill as public fields plus a few setters. getColorElements returns the stops
 * sorted by position without touching the stored list. copy gives the clone its own list of stops.
 * equals compares every field, and hashCode combines path, angle and stops.
 */
package com.tf.drawing.gradientmodel;

import com.tf.drawing.GradientColorElement;
import com.tf.drawing.RatioBounds;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A gradient fill: its stops, and either a linear direction (angle in degrees, path -1) or a
 * path shape (0 rectangle, 1 circle, 2 shape) growing from the fillToRect insets.
 */
public class GradientProperty implements Serializable, Cloneable {
	/** -1 linear, else the path gradient's shape: 0 rectangle, 1 circle, 2 shape */
	public int path = -1;
	/** the direction of a linear gradient, degrees clockwise from left to right */
	public double angle;
	/** whether the angle scales with the shape's aspect */
	public boolean scaled = true;
	/** the insets (fractions of the shape) of the rectangle a path gradient starts from */
	public RatioBounds fillToRect;
	/** the tile the gradient fills, repeated as flipMode says */
	public RatioBounds tileRect;
	/** 0 none, 1 x, 2 y, 3 xy */
	public int flipMode;
	/**
	 * Stays true unless setRotateWithShape(false) is called.
	 */
	public boolean rotWithShape = true;
	/** the stops, as GradientColorElements */
	public List colorList;

	public void setColors(List colors) {
		// Stores the caller's list itself, so later changes to that list show up in the gradient.
		colorList = colors;
	}

	public void setTileRect(RatioBounds tileRect) {
		this.tileRect = tileRect;
	}

	public void setFlipMode(int flipMode) {
		this.flipMode = flipMode;
	}

	public void setRotateWithShape(boolean rotWithShape) {
		this.rotWithShape = rotWithShape;
	}

	/** The stops in order of position, or null when the gradient has none. */
	public GradientColorElement[] getColorElements() {
		if (colorList == null) {
			return null;
		}
		// Sorting a copy leaves colorList in its stored order. Collections.sort is stable, so
		// stops at equal positions keep that order.
		List sorted = new ArrayList(colorList);
		java.util.Collections.sort(sorted, new GradientColorComparator());
		return (GradientColorElement[]) sorted.toArray(new GradientColorElement[sorted.size()]);
	}

	public GradientProperty copy() {
		try {
			// super.clone copies the fields as they are, so fillToRect, tileRect and every stop
			// are shared with the original; only the list is new.
			GradientProperty copy = (GradientProperty) super.clone();
			if (colorList != null) {
				copy.colorList = new ArrayList(colorList);
			}
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof GradientProperty)) {
			return false;
		}
		GradientProperty g = (GradientProperty) obj;
		return g.path == path && g.angle == angle && g.scaled == scaled && g.flipMode == flipMode
				&& g.rotWithShape == rotWithShape && eq(g.fillToRect, fillToRect)
				&& eq(g.tileRect, tileRect) && eq(g.colorList, colorList);
	}

	private static boolean eq(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	@Override
	public int hashCode() {
		// Equal gradients agree on path, angle and stops, so they hash alike. The angle is
		// truncated here, so 45.9 counts as 45.
		return path * 31 + (int) angle + (colorList == null ? 0 : colorList.hashCode());
	}
}
