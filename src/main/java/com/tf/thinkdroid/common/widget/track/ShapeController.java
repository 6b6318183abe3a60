/*
 * Extends TrackerAdapter with two calls that apply edited frames to a whole ShapeList at once,
 * taking raw before and after lists that hold TrackEntry objects in shape order.
 */
package com.tf.thinkdroid.common.widget.track;

import com.tf.drawing.ShapeList;

import java.util.ArrayList;

/**
 * What a document view does for its shape tracker: besides finding and measuring shapes, it
 * applies the frames the user changed, given as lists of {@link TrackEntry} before and after, one
 * per shape of the list.
 */
public interface ShapeController extends TrackerAdapter {

	public void applyShapeBounds(ShapeList shapes, ArrayList before, ArrayList after);

	public void applyShapeRotation(ShapeList shapes, ArrayList before, ArrayList after);
}
