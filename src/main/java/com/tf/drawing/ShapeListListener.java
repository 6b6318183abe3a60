/*
 * Forwards shapeListChanged to onShapeListChanged, so an implementer writes only
 * onShapeListChanged.
 */
package com.tf.drawing;

/**
 * A shape list listener that takes the change as onShapeListChanged.
 */
public interface ShapeListListener extends ShapeListChangeListener {
	void onShapeListChanged(ShapeListChangeEvent evt);

	@Override
	default void shapeListChanged(ShapeListChangeEvent evt) {
		onShapeListChanged(evt);
	}
}
