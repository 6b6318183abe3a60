package com.tf.thinkdroid.common.widget.popup;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

/**
 * Lets a sideways sweep over a SweepableView (or its grid) reach the container that holds it: once
 * the finger moves further sideways than up or down, the view's parent may take the gesture over;
 * a vertical move keeps it in the view. Never consumes the touch, so taps and scrolling work as
 * before.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public final class SweepTouchListener implements View.OnTouchListener {

	private final SweepableView sweepableView;
	private float downX;
	private float downY;
	private boolean decided;

	public SweepTouchListener(SweepableView view) {
		this.sweepableView = view;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		final ViewParent parent = sweepableView.getParent();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			decided = false;
			// until the direction is known, the view keeps the gesture
			if (parent != null) {
				parent.requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!decided) {
				final float dx = Math.abs(event.getX() - downX);
				final float dy = Math.abs(event.getY() - downY);
				final int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
				if (dx > slop || dy > slop) {
					decided = true;
					if (parent != null) {
						// a sideways sweep goes to the container
						parent.requestDisallowInterceptTouchEvent(dx <= dy);
					}
				}
			}
			break;
		}
		return false;
	}
}
