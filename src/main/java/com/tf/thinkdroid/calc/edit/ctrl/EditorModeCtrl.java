/*
 * In the editor, false while touch focus is enabled on the book view or the cell editor is
 * visible; otherwise it returns isEditLocked. Other activities give false.
 */
package com.tf.thinkdroid.calc.edit.ctrl;

import android.view.View;

import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.ctrl.ConditionController;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;

public final class EditorModeCtrl extends ConditionController {
	public EditorModeCtrl(CalcViewerActivity activity) {
		super(activity);
	}

	@Override
	protected final boolean evaluate() {
		if ((this.activity instanceof CalcEditorActivity)) {
			CalcEditorActivity editor = (CalcEditorActivity) this.activity;

			// getBookView is cast to EditorBookView to reach touchFocusEnabled.
			EditorBookView bookView = (EditorBookView) this.activity
					.getBookView();
			if ((bookView.touchFocusEnabled)
					|| (editor.getCellEditor() != null && editor.getCellEditor().getVisibility() == View.VISIBLE)) {
				return false;
			}

			return editor.isEditLocked();
		}

		return false;
	}
}
