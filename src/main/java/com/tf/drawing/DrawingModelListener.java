/*
 * A callback interface with one method that receives each change event.
 */
package com.tf.drawing;

/**
 * Hears of each change of a shape's properties, with the old value.
 */
public interface DrawingModelListener {
	void onModelChanged(DrawingModelEvent evt);
}
