/*
 * Reports, in the editor, whether the sheet touch handler is protected; other activities give
 * false.
 */
package com.tf.thinkdroid.calc.edit.ctrl;

import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.view.EditorControllerHub;

public final class LockedCtrl extends BaseEditorCtrl {
	public LockedCtrl(CalcViewerActivity activity) {
		super(activity);
	}

	@Override
	protected final boolean evaluate() {
		if ((this.activity instanceof CalcEditorActivity)) {
			CalcEditorActivity editor = (CalcEditorActivity) this.activity;

			EditorControllerHub gestureDispatcher = editor
					.getSheetTouchHandler();

			// NotLockedCtrl returns the negation of this same call for editor activities.
			return gestureDispatcher.isProtected();
		}

		return false;
	}
}
