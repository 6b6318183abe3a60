/*
 * In the editor, true when the book's undo state can undo or the shape editor is showing.
 */
package com.tf.thinkdroid.calc.edit.ctrl;

import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.ctrl.ConditionController;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;

public final class ToolbarStateCtrl extends ConditionController {
	public ToolbarStateCtrl(CalcViewerActivity activity) {
		super(activity);
	}

	@Override
	public final boolean evaluate() {
		// A null bookUndoState gives false even when the shape editor is visible.
		if (((this.activity instanceof CalcEditorActivity))
				&& (((CalcEditorActivity) this.activity).bookUndoState != null)) {
			return (((CalcEditorActivity) this.activity).bookUndoState.canUndo())
					|| (((CalcEditorActivity) this.activity)
							.isShapeEditorVisible());
		}
		return false;
	}
}
