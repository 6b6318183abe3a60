package com.tf.thinkdroid.show.common.concurrent;

/**
 * Produces the item for an index on a loader thread, and lets work for an index be given up.
 */
public interface ItemProvider {
	/**
	 * Builds the item for the index; null when there is nothing to give.
	 */
	Object getItem(int index);

	/**
	 * Called when the item for the index is no longer wanted, so work in progress can stop.
	 */
	void releaseItem(int index);
}
