/*
 * The link between a bounds tracker and the editor's shapes. The tracker hit-tests shapes and
 * reads their bounds and rotation through it, and reports finished moves, resizes (with the flip
 * states before and after) and rotations back. Some boolean setters pass flags on to the
 * implementation.
 */
package com.tf.thinkdroid.write.ni.edit;

import android.graphics.RectF;

import com.tf.thinkdroid.common.widget.track.TrackerAdapter;
import com.tf.thinkdroid.write.ni.ui.ShapeInfo;

/**
 * What a shape bounds tracker asks of the editor's selected shapes: which shape is at a point,
 * its bounds and rotation, and where a move, resize, flip or rotation ends up.
 */
public interface IWriteMultiShapeBoundsAdapter extends TrackerAdapter {

	ShapeInfo findShapeAt(float wx, float wy);

	RectF getShapeBounds(Object shape);

	float getShapeRotation(Object shape);

	boolean isRotatationChangeable(Object shape);

	void onBoundsChanged(Object shape, RectF fromBounds, RectF toBounds);

	void onBoundsChanged(ShapeInfo shape, RectF fromBounds, RectF toBounds, boolean fromH, boolean fromV,
			boolean toH, boolean toV);

	int countTargets();

	void onRotationChanged(Object shape, float fromDeg, float toDeg);

	void setUndoExcepted(boolean isUndoExcepted);

	void setUpdateCache(boolean updateCache);

	void setInlinePositionMoved(boolean isInlinePositionMoved);

	boolean isMultSelected();
}
