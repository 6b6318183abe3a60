/*
 * Opposite of LockedCtrl for editor activities: true when the sheet touch handler is not
 * protected. Non-editor activities give false for both, so the two are not exact complements.
 */
package com.tf.thinkdroid.calc.edit.ctrl;

import com.tf.cvcalc.doc.SheetProtection;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.view.EditorControllerHub;

public final class NotLockedCtrl extends BaseEditorCtrl {
	public NotLockedCtrl(CalcViewerActivity activity) {
		super(activity);
	}

	@Override
	protected final boolean evaluate() {
		if ((this.activity instanceof CalcEditorActivity)) {
			CalcEditorActivity editor = (CalcEditorActivity) this.activity;

			EditorControllerHub gestureDispatcher = editor
					.getSheetTouchHandler();

			return !gestureDispatcher.isProtected();
		}

		return false;
	}

	@Override
	public final void onDocumentChanged(SheetProtection docObj) {
		super.onDocumentChanged(docObj);
	}
}
