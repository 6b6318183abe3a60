/*
 * The callbacks a tracker uses: mapping a point to an opaque shape object, reading that shape's
 * bounds and rotation, asking whether its rotation may change, and reporting the old and new
 * bounds or angles after an edit.
 */
package com.tf.thinkdroid.common.widget.track;

import android.graphics.RectF;

/**
 * Connects a HandleTracker to the shapes it moves, resizes and rotates: finds the shape at a
 * point, tells its bounds and rotation, and is told the changes the user made.
 */
public interface TrackerAdapter {

	public Object findShapeAt(float x, float y);

	public RectF getShapeBounds(Object shape);

	public float getShapeRotation(Object shape);

	public boolean isRotatationChangeable(Object shape);

	public void onBoundsChanged(Object shape, RectF oldBounds, RectF newBounds);

	public void onRotationChanged(Object target, float oldDeg, float newDeg);
}
