/*
 * A touch listener that records where a gesture went down and, on each move, checks whether the
 * finger has gone past the touch slop sideways and further sideways than up or down. Such moves
 * are consumed so the view never sees them, and the SweepableView's parent is allowed to intercept
 * the gesture again.
 */
package com.tf.thinkdroid.common.widget.popup;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

/**
 * Lets a sideways sweep over a SweepableView (or its grid) go to the container that holds it: once
 * the finger has moved further sideways than up or down, the move is not handed to the view (a
 * grid would keep the gesture) and the view's parent may take it over. Taps and up or down moves
 * reach the view as before.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public final class SweepTouchListener implements View.OnTouchListener {

	private final SweepableView sweepableView;
	private float downX;
	private float downY;

	public SweepTouchListener(SweepableView view) {
		this.sweepableView = view;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// dx and dy are measured from the down point, not from the previous move.
			final float dx = Math.abs(event.getX() - downX);
			final float dy = Math.abs(event.getY() - downY);
			final int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
			// Example: with a slop of 16, a move of dx 30, dy 10 counts as a sweep, while dx 30,
			// dy 40 or dx 10, dy 0 is passed on to the view.
			if (dx > slop && dx > dy) {
				final ViewParent parent = sweepableView.getParent();
				if (parent != null) {
					// Passing false lifts any earlier disallow, so the parent's
					// onInterceptTouchEvent can take over the rest of the gesture.
					parent.requestDisallowInterceptTouchEvent(false);
				}
				return true;
			}
			break;
		}
		return false;
	}
}
