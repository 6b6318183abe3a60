/*
 * Adds dragging to the viewer's tap selection. Every target change is passed to the drag handle.
 * Down, scroll and up events go to the handle only while it exists and holds a target, so nothing
 * can be dragged until a tap has selected a marker. Drawing puts the handle over the frame the
 * base tracker paints.
 */
package com.tf.thinkdroid.show.comment;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.tf.thinkdroid.show.ShowActivity;

/**
 * The editor's comment tracker: a tap selects a comment marker as in the viewer, and the selected
 * marker can be dragged by its handle box (selectionHandle).
 */
public class CommentGestureHandler extends CommentTracker {
	public DragHandle selectionHandle;

	public CommentGestureHandler(ShowActivity activity, CommentHitTester hitTester) {
		super(activity, hitTester);
	}

	@Override
	public void onTargetChanged(Object oldTarget, Object newTarget) {
		if (selectionHandle != null) {
			// The handle gets the new target before the base class updates the core selection and
			// the comment box, so both always follow the same comment.
			selectionHandle.setTarget(newTarget);
		}
		super.onTargetChanged(oldTarget, newTarget);
	}

	@Override
	public boolean onDown(MotionEvent event) {
		return hasHandle() && selectionHandle.onDown(event);
	}

	@Override
	public boolean onScroll(MotionEvent downEvent, MotionEvent event, float distanceX, float distanceY) {
		return hasHandle() && selectionHandle.onScroll(downEvent, event, distanceX, distanceY);
	}

	@Override
	public boolean onUp(MotionEvent event) {
		return hasHandle() && selectionHandle.onUp(event);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		if (hasHandle()) {
			selectionHandle.draw(canvas);
		}
	}

	/**
	 * Because onTargetChanged keeps the handle's target equal to the tracker's, clearing the
	 * selection also stops gestures from reaching the handle.
	 */
	private boolean hasHandle() {
		return selectionHandle != null && selectionHandle.getTarget() != null;
	}
}
