/*
 * Pairs two Argument coordinates into a serializable point. The int constructor wraps fixed
 * values, and toString prints "x,y" from the arguments' own text.
 */
package com.tf.drawing.vml;

import com.tf.drawing.Argument;

import java.io.Serializable;

/**
 * A point of a shape's geometry (a connection site, a path point) whose coordinates are
 * arguments evaluated against the shape.
 */
public class ArgumentPoint implements Serializable {
	public Argument x;
	public Argument y;

	public ArgumentPoint(Argument x, Argument y) {
		this.x = x;
		this.y = y;
	}

	/** A point at fixed coordinates of the coordinate space. */
	public ArgumentPoint(int x, int y) {
		this(new Argument(x), new Argument(y));
	}

	@Override
	public String toString() {
		return x + "," + y;
	}
}
