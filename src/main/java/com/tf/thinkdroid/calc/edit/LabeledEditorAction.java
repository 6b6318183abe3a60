package com.tf.thinkdroid.calc.edit;

import com.tf.thinkdroid.calc.ctrl.ConditionController;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * The Class LabeledEditorAction.
 */
public abstract class LabeledEditorAction extends EditorAction {
	
	/** The label res id. */
	private int labelResId = 0;

	public LabeledEditorAction(TFActivity activity, int actionID, int label) {
		super(activity, actionID);
		// A label of 0 is kept as is and resolved only in getLabel.
		labelResId = label;
	}
	
	public LabeledEditorAction(TFActivity activity, int actionID, int label, ConditionController[] aControl) {
		super(activity, actionID, aControl);
		labelResId = label;
	}

	/**
	 * Gets the label of the action.
	 *
	 * @return the label
	 */
	public final String getLabel() {
		// getString on labelResId 0 or an invalid id throws, and so does toString.
		return getEditorActivity().getString(labelResId);
	}

	@Override
	public String toString() {
		return getLabel();
	}

}
