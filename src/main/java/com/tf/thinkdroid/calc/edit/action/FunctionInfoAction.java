/*
 * Passes the picked function name to the input helper, which inserts it into the editor state
 * saved in pendingUpdater.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.EditorAction;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Handles a function picked in the function wizard: the params hold its "name" and "desc"; the
 * name goes into the cell editor as "=NAME()" over the editor state the wizard saved when it
 * opened (pendingUpdater).
 */
public final class FunctionInfoAction extends EditorAction {

	public FunctionInfoAction(TFActivity activity, int id) {
		super(activity, id);
	}

	@Override
	protected final void doIt(ActionParams params) {
		CalcEditorActivity activity = getEditorActivity();
		// Only the name is read here; it must be a CharSequence, or the cast fails.
		CharSequence name = (CharSequence) params.get("name");
		activity.getInputHelper().insertFunction(activity.pendingUpdater, name);
	}
}
