/*
 * True only in the editor when getSelectedShapes returns null; a non-null list, even one with no
 * shapes, gives false.
 */
package com.tf.thinkdroid.calc.edit.ctrl;

import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.ctrl.ConditionController;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;

public final class NoSelectedShapesCtrl extends ConditionController {
	public NoSelectedShapesCtrl(CalcViewerActivity activity) {
		super(activity);
	}

	@Override
	protected final boolean evaluate() {
		return ((this.activity instanceof CalcEditorActivity))
				&& (((CalcEditorActivity) this.activity).getSelectedShapes() == null);
	}
}
