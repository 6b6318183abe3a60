/*
 * The base of the per-category format depth listeners. On the category's own action id, it has the
 * subclass fill a fresh params object, wraps that under Action2.EXTRA_SELECTED in a second params
 * object, runs the activity's action for the id, and closes the depth. The back item closes the
 * depth without running anything.
 */
package com.tf.thinkdroid.calc.edit.view.spopup;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.Action2;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.spopup.v2.ItemSelectedListener;

/**
 * The listener of a number format category's depth: its caption's done button applies the
 * category with what the depth's spinners show (the action reads them from the selected params),
 * and closes the depth; the back button only closes it.
 */
abstract class FormatDepthListener implements ItemSelectedListener {

	final CalcSpopupMenuBuilder builder;
	final int actionId;
	final int depthSlot;

	FormatDepthListener(CalcSpopupMenuBuilder builder, int actionId, int depthSlot) {
		this.builder = builder;
		this.actionId = actionId;
		this.depthSlot = depthSlot;
	}

	public void onItemSelected(int groupId, int itemId) {
		if (itemId == actionId) {
			ActionParams selected = new ActionParams();
			// The spinners are read first, while the depth is still open and before the action
			// runs.
			putSelection(selected);
			ActionParams params = new ActionParams();
			params.put(Action2.EXTRA_SELECTED, selected);
			builder.activity.getAction(actionId).action(params);
			// The depth id is read from the slot at this moment, as DepthBackListener does.
			builder.closeDepth(builder.itemIds[depthSlot]);
		} else if (itemId == R.id.common_action_back) {
			builder.closeDepth(builder.itemIds[depthSlot]);
		}
	}

	/** Puts the depth's choices into the params the category's action reads. */
	abstract void putSelection(ActionParams selected);
}
