/*
 * The base of the back-only depth listeners. Each subclass passes the slot of its depth, and the
 * back item closes the depth whose id the builder's table holds there. Every other item is
 * ignored.
 */
package com.tf.thinkdroid.calc.edit.view.spopup;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.spopup.v2.ItemSelectedListener;

/**
 * The listener of a depth whose items perform their own actions: its back button closes the
 * depth (the depth's id is kept in the builder's slot).
 */
class DepthBackListener implements ItemSelectedListener {

	final CalcSpopupMenuBuilder builder;
	/**
	 * This is an index into builder.itemIds, not the depth id itself, so the id is read when back
	 * is pressed.
	 */
	final int depthSlot;

	DepthBackListener(CalcSpopupMenuBuilder builder, int depthSlot) {
		this.builder = builder;
		this.depthSlot = depthSlot;
	}

	public void onItemSelected(int groupId, int itemId) {
		if (itemId == R.id.common_action_back) {
			builder.closeDepth(builder.itemIds[depthSlot]);
		}
	}
}
