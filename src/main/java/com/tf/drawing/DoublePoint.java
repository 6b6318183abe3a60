package com.tf.drawing;

import awt.a.u;

import java.io.Serializable;

/**
 * A size (or a pair of scale factors) in doubles.
 */
public class DoublePoint extends u implements Serializable {
	public double width;
	public double height;

	public DoublePoint(double width, double height) {
		this.width = width;
		this.height = height;
	}

	@Override
	public double a() {
		return width;
	}

	@Override
	public double b() {
		return height;
	}

	@Override
	public String toString() {
		return "DoublePoint[" + width + ", " + height + "]";
	}
}
