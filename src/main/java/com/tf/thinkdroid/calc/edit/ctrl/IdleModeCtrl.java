/*
 * True while the editor's editing flag is off.
 */
package com.tf.thinkdroid.calc.edit.ctrl;

import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.ctrl.ConditionController;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;

public final class IdleModeCtrl extends ConditionController {
	public IdleModeCtrl(CalcViewerActivity activity) {
		super(activity);
	}

	@Override
	protected final boolean evaluate() {
		if ((this.activity instanceof CalcEditorActivity)) {
			CalcEditorActivity editorActivity = (CalcEditorActivity) this.activity;
			return !editorActivity.editing;
		}
		// Unlike most controllers in this package, a non-editor activity yields true rather than
		// false.
		return true;
	}
}
