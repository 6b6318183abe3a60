/*
 * Serves only as a menu entry whose enabled state comes from a single condition controller of the
 * registry it is given.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.calc.ctrl.ConditionController;
import com.tf.thinkdroid.calc.ctrl.ConditionRegistry;
import com.tf.thinkdroid.calc.edit.EditorAction;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Opens no dialog itself: the multi-selection menu entry is enabled while more than one shape is selected (controller 35).
 */
public final class MultiSelectionMenuAction extends EditorAction {

	public MultiSelectionMenuAction(TFActivity activity, int id, ConditionRegistry registry) {
		super(activity, id, new ConditionController[] {
				registry.getController(35) });
	}

	/**
	 * Running the action has no effect.
	 */
	@Override
	protected final void doIt(ActionParams params) {
	}
}
