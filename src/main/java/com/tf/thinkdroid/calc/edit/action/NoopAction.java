/*
 * Does nothing when run; the action depends only on condition controller 20.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.calc.ctrl.ConditionRegistry;
import com.tf.thinkdroid.calc.edit.EditorAction;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.calc.ctrl.ConditionController;

public final class NoopAction extends EditorAction {

	public NoopAction(TFActivity a, int actionID, ConditionRegistry reg) {
		super(a, actionID, new ConditionController[] {
				reg.getController(20),
		});
	}

	@Override
	protected final void doIt(ActionParams params) {
	}
}
