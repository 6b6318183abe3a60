/*
 * Common base for the shape edit actions. Each subclass supplies its change through performEdit,
 * and once the inherited action has finished, the editing book view's shape trackers are rebuilt.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.calc.ctrl.ConditionController;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Base of the shape edit actions; refreshes the shape trackers after the edit.
 */
public abstract class AbstractCalcEditAction extends ProgressCalcAction {

	public AbstractCalcEditAction(TFActivity activity, int id) {
		super(activity, id);
	}

	public AbstractCalcEditAction(TFActivity activity, int id, ConditionController[] controllers){
		super(activity, id, controllers);
	}

	@Override
	protected void doIt(ActionParams params){
		super.doIt(params);
		// This runs after super.doIt, so the trackers are built from the bounds, flips and
		// rotations that the edit has just set.
		getEditorActivity().getEditorBookViewForEdit().refreshShapeTrackers();
	}
	
}
