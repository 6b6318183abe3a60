/*
 * Holds at most two trackers. Each is attached to this view as its callback and sized to the
 * view's full bounds when it is set and on every layout change. Drawing puts the active tracker
 * last, so it lies on top. Replacing or removing a tracker detaches its callback and stops it
 * being active.
 */
package com.tf.thinkdroid.show.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import com.tf.thinkdroid.common.widget.track.GestureTracker;

/**
 * A view carrying trackers in slots (0 the shapes, 1 the comments), drawn over it. Touches go to
 * the active tracker first; when it doesn't take one, the other trackers are asked in slot order
 * and the one that takes it becomes active. The listener hears each change of the active tracker.
 */
public class MultiTrackerView extends View {
	/**
	 * Slot indices must be 0 or 1; any other index throws.
	 */
	private static final int SLOTS = 2;

	protected final GestureTracker[] trackers = new GestureTracker[SLOTS];
	protected GestureTracker activeTracker;
	public TrackChangeListener trackChangeListener;

	public MultiTrackerView(Context context) {
		super(context);
	}

	public GestureTracker getTracker(int slot) {
		return trackers[slot];
	}

	public void setTracker(int slot, GestureTracker tracker) {
		GestureTracker old = trackers[slot];
		if (old != null) {
			old.setCallback(null);
			// The replaced tracker stops being active without a listener call, unlike a change
			// through setActiveTracker.
			if (activeTracker == old) {
				activeTracker = null;
			}
		}
		trackers[slot] = tracker;
		if (tracker != null) {
			tracker.setCallback(this);
			// The bounds come from the present size, which is 0 by 0 before the first layout;
			// onLayout sets them again once the size changes.
			tracker.setBounds(0, 0, getWidth(), getHeight());
		}
		invalidate();
	}

	public void setSelectedTracker(int slot) {
		setActiveTracker(trackers[slot]);
	}

	protected void setActiveTracker(GestureTracker tracker) {
		GestureTracker old = activeTracker;
		activeTracker = tracker;
		// The listener hears only real changes, but the view redraws either way.
		if (old != tracker && trackChangeListener != null) {
			trackChangeListener.onTrackChanged(old, tracker);
		}
		invalidate();
	}

	/**
	 * The trackers work out their handles again for the view's present layout.
	 */
	public void refreshTrackers() {
		for (GestureTracker tracker : trackers) {
			if (tracker != null) {
				tracker.setBounds(0, 0, getWidth(), getHeight());
				tracker.onLayout();
			}
		}
		invalidate();
	}

	/**
	 * As {@link #refreshTrackers()}, once the view's size is known.
	 */
	public void updateTrackers() {
		// Before the first layout the size is 0, so the refresh is posted to run later instead of
		// sizing the trackers to nothing.
		if (getWidth() > 0 && getHeight() > 0) {
			refreshTrackers();
		} else {
			post(new Runnable() {
				@Override
				public void run() {
					refreshTrackers();
				}
			});
		}
	}

	/**
	 * The trackers let go of their targets and leave the view.
	 */
	public void removeTrackers() {
		for (int i = 0; i < SLOTS; i++) {
			if (trackers[i] != null) {
				trackers[i].resetTracker();
				trackers[i].setCallback(null);
				trackers[i] = null;
			}
		}
		// Going through setActiveTracker lets the listener hear that the active tracker is now
		// null.
		setActiveTracker(null);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed) {
			refreshTrackers();
		}
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		for (GestureTracker tracker : trackers) {
			if (tracker != null && tracker != activeTracker) {
				tracker.draw(canvas);
			}
		}
		if (activeTracker != null) {
			activeTracker.draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (activeTracker != null && activeTracker.onTouch(this, event)) {
			return true;
		}
		// If no tracker takes the event, the view's default handling runs.
		for (GestureTracker tracker : trackers) {
			if (tracker != null && tracker != activeTracker && tracker.onTouch(this, event)) {
				setActiveTracker(tracker);
				return true;
			}
		}
		return super.onTouchEvent(event);
	}
}
