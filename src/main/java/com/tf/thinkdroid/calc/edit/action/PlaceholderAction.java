package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.calc.ctrl.ConditionController;
import com.tf.thinkdroid.calc.ctrl.ConditionRegistry;
import com.tf.thinkdroid.calc.edit.EditorAction;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * A placeholder action that does nothing when performed.
 * 
 * 
 */
public final class PlaceholderAction extends EditorAction {

	/**
	 * Constructs a PlaceholderAction.
	 * 
	 * @param app    the EditorApp instance.
	 * @param id     the action ID.
	 */
	public PlaceholderAction(TFActivity app, int id, ConditionRegistry registry) {
		// The action does nothing itself. It exists so the condition controllers 10, 7, 16 and 37
		// can set its UI state.
		super(
			app, id, new ConditionController[] {
				registry.getController(10),
				registry.getController(7),
				registry.getController(16),
				registry.getController(37)
			});
	}

	@Override
	protected final void doIt(ActionParams params) {
	}
}
