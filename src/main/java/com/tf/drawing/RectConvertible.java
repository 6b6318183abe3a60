/*
 * Lets a bounds type give its rectangle relative to the container of a given shape. toRectangle
 * wraps that result in a new Rectangle.
 */
package com.tf.drawing;

import java.awt.Rectangle;

/**
 * Bounds that can give the shape's rectangle in its container's space.
 */
public interface RectConvertible {
	Rectangle getBoundsInContainer(IShape shape);

	/** the bounds in the container as a java.awt rectangle */
	default java.awt.Rectangle toRectangle(IShape shape) {
		// The unqualified Rectangle is the imported java.awt.Rectangle, so the result is a copy of
		// what getBoundsInContainer returned.
		Rectangle rect = getBoundsInContainer(shape);
		return new java.awt.Rectangle(rect.x, rect.y, rect.width, rect.height);
	}
}
