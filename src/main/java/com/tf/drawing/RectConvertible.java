package com.tf.drawing;

import awt.g;

/**
 * Bounds that can give the shape's rectangle in its container's space.
 */
public interface RectConvertible {
	g getBoundsInContainer(IShape shape);
}
