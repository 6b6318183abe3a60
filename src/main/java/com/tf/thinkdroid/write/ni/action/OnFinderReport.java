/*
 * A handler pair: canProcess tests the finder's current state, and getCallback hands back the work
 * to run for that state.
 */
package com.tf.thinkdroid.write.ni.action;

import com.tf.thinkdroid.common.widget.FinderView;

/**
 * A finder handler of FindContext: whether it can process what the finder holds now, and the work
 * to run when it can.
 */
interface OnFinderReport {
	boolean canProcess(FinderView finder);

	Runnable getCallback(FinderView finder);
}
