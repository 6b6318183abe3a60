package com.tf.thinkdroid.show.widget.adapter;

/**
 * Listens for changes of drawing shapes.
 */
public interface DrawableChangeListener {
	// Change callback
	public void onDrawableChanged(DrawableChangeEvent event);
}
