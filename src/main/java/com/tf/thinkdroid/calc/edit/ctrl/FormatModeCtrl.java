/*
 * Reports, in the editor, the sheet touch handler's canSelectUnlockedCells result; other
 * activities give false.
 */
package com.tf.thinkdroid.calc.edit.ctrl;

import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.view.EditorControllerHub;

public final class FormatModeCtrl extends BaseEditorCtrl {
	public FormatModeCtrl(CalcViewerActivity activity) {
		super(activity);
	}

	@Override
	protected final boolean evaluate() {
		if ((this.activity instanceof CalcEditorActivity)) {
			CalcEditorActivity editor = (CalcEditorActivity) this.activity;

			EditorControllerHub gestureDispatcher = editor
					.getSheetTouchHandler();

			// The answer comes wholly from EditorControllerHub; this class adds only the activity
			// type check.
			return gestureDispatcher.canSelectUnlockedCells();
		}

		return false;
	}
}
