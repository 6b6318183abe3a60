package com.tf.thinkdroid.scribblepad;

/**
 * What holds the scribbled shapes, so a touch can find the one under it.
 */
public interface ShapeContainer {

	/**
	 * The shape at the point, or null where there is none.
	 */
	ScribbleShape findShapeByCoordination(float x, float y);
}
