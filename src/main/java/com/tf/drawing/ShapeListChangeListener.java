/*
 * The one callback through which a ShapeList reports each change.
 */
package com.tf.drawing;

/**
 * Hears of shapes inserted into, removed from or replaced in a shape list.
 */
public interface ShapeListChangeListener {
	void shapeListChanged(ShapeListChangeEvent evt);
}
