/*
 * A single callback with no arguments; a listener must ask its source for the new shapes.
 */
package com.tf.thinkdroid.write.ni.view;

/**
 * Hears that the shapes drawn by hand on the scribble pad changed.
 */
public interface IFreeDrawActionListener {

	void shapeListChanged();
}
