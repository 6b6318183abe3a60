/*
 * Maps a rectangle given in fractions onto a pixel frame. mapRect scales each edge by the frame's
 * size, orders the edges so reversed fractions still give a positive size, and rounds the result.
 * Copying, equality and hashing go by the four doubles.
 */
package com.tf.drawing;

import java.awt.Rectangle;

import java.io.Serializable;

/**
 * A rectangle given as fractions of a frame: left 0.25 and right 0.75 stand for the middle half
 * of the frame's width.
 */
public class RatioBounds implements Serializable, Cloneable {

	/** The whole frame. */
	public static final RatioBounds DEFAULT = new RatioBounds(0.0, 0.0, 1.0, 1.0);

	public double left;
	public double top;
	public double right;
	public double bottom;

	public RatioBounds() {
		this(0.0, 0.0, 1.0, 1.0);
	}

	public RatioBounds(double left, double top, double right, double bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	/** The rectangle these fractions stand for inside the frame (a negative extent flipped). */
	public Rectangle mapRect(Rectangle frame) {
		double x1 = frame.x + frame.width * left;
		double y1 = frame.y + frame.height * top;
		double x2 = frame.x + frame.width * right;
		double y2 = frame.y + frame.height * bottom;
		// Each edge is rounded, not the width. For frame x 0 and width 10, left 0.25 and right
		// 0.75 give x1 2.5 and x2 7.5, so x is 3 and the width is 8 - 3 = 5.
		int x = (int) Math.round(Math.min(x1, x2));
		int y = (int) Math.round(Math.min(y1, y2));
		return new Rectangle(x, y, (int) Math.round(Math.max(x1, x2)) - x, (int) Math.round(Math.max(y1, y2)) - y);
	}

	@Override
	public Object clone() {
		// Builds a new instance instead of calling super.clone, so no CloneNotSupportedException
		// can arise.
		return new RatioBounds(left, top, right, bottom);
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof RatioBounds)) {
			return false;
		}
		RatioBounds rb = (RatioBounds) obj;
		// An exact double comparison with no tolerance: every field must match.
		return rb.left == left && rb.top == top && rb.right == right && rb.bottom == bottom;
	}

	@Override
	public int hashCode() {
		long bits = Double.doubleToLongBits(left) ^ 31 * Double.doubleToLongBits(top)
				^ 961 * Double.doubleToLongBits(right) ^ 29791 * Double.doubleToLongBits(bottom);
		return (int) (bits ^ (bits >>> 32));
	}

	@Override
	public String toString() {
		return "RatioBounds[" + left + ", " + top + ", " + right + ", " + bottom + "]";
	}
}
