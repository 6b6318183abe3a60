/*
 * Mutable integer rectangle stored as four edges. Width and height are derived as right minus left
 * and bottom minus top. Moving shifts the edges in pairs, so the size stays the same.
 */
package com.tf.ni;

/**
 * A rectangle in the engine's coordinates (left, top, right, bottom), filled by the engine.
 */
public class Bounds {

	public int left;

	public int top;

	public int right;

	public int bottom;

	public Bounds() {
	}

	public Bounds(int left, int top, int right, int bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	public int getLeft() {
		return left;
	}

	public int getTop() {
		return top;
	}

	public int getRight() {
		return right;
	}

	public int getBottom() {
		return bottom;
	}

	public int getWidth() {
		return right - left;
	}

	public int getHeight() {
		return bottom - top;
	}

	public void moveBy(int dx, int dy) {
		left += dx;
		right += dx;
		top += dy;
		bottom += dy;
	}

	/**
	 * Moves the top-left corner to (x, y) by shifting by the difference, so the size is kept; e.g.
	 * left 10, top 5 moved to (0, 0) shifts by (-10, -5).
	 */
	public void moveTo(int x, int y) {
		moveBy(x - left, y - top);
	}

	public void set(Bounds b) {
		left = b.left;
		top = b.top;
		right = b.right;
		bottom = b.bottom;
	}

	public boolean contains(int x, int y) {
		// Half-open test: a point on the left or top edge is inside, but a point with x == right
		// or y == bottom is not.
		return left <= x && x < right && top <= y && y < bottom;
	}

	/** Whether this rectangle and the one given by its edges overlap. */
	public boolean intersects(int l, int t, int r, int b) {
		// The comparisons are strict, so two rectangles that only share an edge do not count as
		// overlapping.
		return left < r && l < right && top < b && t < bottom;
	}

	public boolean intersects(Bounds b) {
		return intersects(b.left, b.top, b.right, b.bottom);
	}
}
