/*
 * Callback interface that reports a slide moving from one index to another.
 */
package com.tf.thinkdroid.show.common.view;

/**
 * Told when a slide has been dragged to another place in the slide preview.
 */
public interface SlideMoveListener {
	void onSlideMoved(int from, int to);
}
