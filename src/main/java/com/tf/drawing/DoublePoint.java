/*
 * Holds a width and height as public doubles so code can read and write them directly. The
 * Dimension2D getters and setSize work on the same two fields, so either way of access sees the
 * same values.
 */
package com.tf.drawing;

import java.awt.geom.Dimension2D;

import java.io.Serializable;

/**
 * A size (or a pair of scale factors) in doubles.
 */
public class DoublePoint extends Dimension2D implements Serializable {
	public double width;
	public double height;

	public DoublePoint(double width, double height) {
		this.width = width;
		this.height = height;
	}

	@Override
	public double getWidth() {
		return width;
	}

	@Override
	public double getHeight() {
		return height;
	}

	@Override
	public void setSize(double width, double height) {
		this.width = width;
		this.height = height;
	}

	@Override
	public String toString() {
		// Formats both values as "DoublePoint[w, h]", for example "DoublePoint[2.0, 0.5]".
		return "DoublePoint[" + width + ", " + height + "]";
	}
}
