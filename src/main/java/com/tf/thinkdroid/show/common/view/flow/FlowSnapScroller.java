/*
 * A fling policy that snaps the flow to page tops in fit mode and otherwise falls back to a free
 * fling. It reads the page geometry from the scroller's FlowSlideView and starts a fixed-length
 * scroll on the scroller's Scroller. The scroller's computeScroll then drives that animation.
 */
package com.tf.thinkdroid.show.common.view.flow;

import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.common.view.FlowViewScroller;

/**
 * A fling moves the flow to the top of the next page in its direction (or the previous one), so
 * a page always ends at the top of the view. A slow fling below the threshold flings freely.
 */
public class FlowSnapScroller implements FlowScrollPhysics {
	/**
	 * Velocity threshold for snapping, in pixels per second.
	 */
	private static final int SNAP_VELOCITY = 500;
	/**
	 * Length of the snap animation in milliseconds.
	 */
	private static final int DURATION = 300;
	protected final ShowActivity activity;

	public FlowSnapScroller(ShowActivity activity) {
		this.activity = activity;
	}

	@Override
	public void adjustScroll(FlowViewScroller scroller, int velocityY) {
		// The scroller's zoomable view must be a FlowSlideView, or this cast throws.
		FlowSlideView view = (FlowSlideView) scroller.getZoomableView();
		if (view == null) {
			return;
		}
		// Slow flings, or any fling while not in fit mode, use the ordinary bounded fling.
		if (Math.abs(velocityY) < SNAP_VELOCITY || !scroller.fitMode) {
			scroller.fling(0, velocityY);
			return;
		}
		int first = Math.max(0, view.firstVisibleIndex);
		// Downwards the target is the page after the first visible one. Upwards the target is the
		// first visible page if its top is above the scroll position, otherwise the page before.
		// Example: page 3 starting at 1700 with scrollY 1800 snaps up to 1700.
		int target = velocityY > 0 ? first + 1 : (view.getSlideTop(first) < scroller.getScrollY() ? first : first - 1);
		int count = activity.getCore().getDocumentHolder().session.getSlideCount();
		// With no slides, the target becomes -1 and then 0.
		target = Math.max(0, Math.min(target, count - 1));
		int y = view.getSlideTop(target);
		// A running fling is stopped first so that it does not fight the snap.
		scroller.stopScroll();
		view.animating = true;
		// startScroll takes a distance, so the target top minus the current position is passed.
		scroller.getScroller().startScroll(scroller.getScrollX(), scroller.getScrollY(), 0, y - scroller.getScrollY(), DURATION);
		scroller.postInvalidate();
	}
}
