package com.tf.drawing;

import awt.g;

/**
 * Bounds that can give the shape's rectangle in its container's space.
 */
public interface RectConvertible {
	g getBoundsInContainer(IShape shape);

	/** the bounds in the container as a java.awt rectangle */
	default java.awt.Rectangle toRectangle(IShape shape) {
		g rect = getBoundsInContainer(shape);
		return new java.awt.Rectangle(rect.a, rect.b, rect.c, rect.d);
	}
}
