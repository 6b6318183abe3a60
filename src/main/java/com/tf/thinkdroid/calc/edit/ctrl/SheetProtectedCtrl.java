/*
 * In the editor, true when the handler has no bookState, its bookState is not protected, or
 * isAllowed(2048) returns true; other activities give false.
 */
package com.tf.thinkdroid.calc.edit.ctrl;

import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.view.EditorControllerHub;

public final class SheetProtectedCtrl extends BaseEditorCtrl {
	public SheetProtectedCtrl(CalcViewerActivity activity) {
		super(activity);
	}

	@Override
	protected final boolean evaluate() {
		boolean result = false;
		if (!(this.activity instanceof CalcEditorActivity)) {
			return result;
		}

		CalcEditorActivity editor = (CalcEditorActivity) this.activity;

		EditorControllerHub gestureDispatcher = editor.getSheetTouchHandler();

		// The tests short-circuit in order, so isProtected and isAllowed run only on a non-null
		// bookState.
		result = (gestureDispatcher.bookState == null)
				|| (!gestureDispatcher.bookState.isProtected())
				|| (gestureDispatcher.bookState.isAllowed(2048));

		return result;
	}
}
