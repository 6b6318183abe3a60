/*
 * Reports, in the editor, the sheet touch handler's canFormatColumns result; other activities give
 * false.
 */
package com.tf.thinkdroid.calc.edit.ctrl;

import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.view.EditorControllerHub;

public final class SheetEditFlagCtrl extends BaseEditorCtrl {
	public SheetEditFlagCtrl(CalcViewerActivity activity) {
		super(activity);
	}

	@Override
	protected final boolean evaluate() {
		if ((this.activity instanceof CalcEditorActivity)) {
			CalcEditorActivity editor = (CalcEditorActivity) this.activity;

			EditorControllerHub gestureDispatcher = editor
					.getSheetTouchHandler();

			// Only the handler's answer matters; nothing is kept between evaluate calls.
			return gestureDispatcher.canFormatColumns();
		}

		return false;
	}
}
