/*
 * Binds the format shape entry to a single condition controller and does no work when run.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.calc.ctrl.ConditionController;
import com.tf.thinkdroid.calc.ctrl.ConditionRegistry;
import com.tf.thinkdroid.calc.edit.EditorAction;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Opens no dialog itself: the format shape menu entry is enabled while shapes are selected (controller 19).
 */
public final class FormatShapeAction extends EditorAction {

	public FormatShapeAction(TFActivity activity, int id, ConditionRegistry registry) {
		super(activity, id, new ConditionController[] {
				registry.getController(19) });
	}

	/**
	 * Empty body: running the action changes nothing, so its only effect is its enabled state.
	 */
	@Override
	protected final void doIt(ActionParams params) {
	}
}
