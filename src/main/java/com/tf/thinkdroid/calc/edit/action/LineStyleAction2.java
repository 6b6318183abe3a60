/*
 * Sets the shared border line style. The width passed in the constructor is written into
 * CellEditActions.savedAlignment, which BorderAction passes as the style argument. Each
 * construction resets that field to 1, and each run also updates the border style icon.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.calc.edit.CellEditActions;
import com.tf.thinkdroid.calc.edit.EditorAction;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public final class LineStyleAction2 extends EditorAction {

	int lineWidth;
	public LineStyleAction2(TFActivity a, int actionID, int lineWidth) {
		super(a, actionID);
		this.lineWidth = lineWidth;
		CellEditActions.savedAlignment = (byte) 1;
	}

	@Override
	protected final void doIt(ActionParams params) {
		CellEditActions.savedAlignment = (byte) lineWidth;
		getEditorActivity().setBorderStyleIcon(getActionID());
		showEditorPanel();
	}
}
