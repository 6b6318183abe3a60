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
}
