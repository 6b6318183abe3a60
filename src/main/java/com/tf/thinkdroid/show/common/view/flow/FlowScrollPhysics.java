package com.tf.thinkdroid.show.common.view.flow;

import com.tf.thinkdroid.show.common.view.FlowViewScroller;

/**
 * How the flow moves after a vertical fling.
 */
public interface FlowScrollPhysics {
	/**
	 * Moves the scroller for a fling of the given vertical velocity (pixels per second, positive
	 * downwards in the content).
	 */
	void adjustScroll(FlowViewScroller scroller, int velocityY);
}
