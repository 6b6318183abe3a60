/*
 * True when the editor has more than one shape selected.
 */
package com.tf.thinkdroid.calc.edit.ctrl;

import com.tf.drawing.ShapeList;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.ctrl.ConditionController;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;

public final class MultiShapeCtrl extends ConditionController {
	public MultiShapeCtrl(CalcViewerActivity activity) {
		super(activity);
	}

	@Override
	protected final boolean evaluate() {
		if ((this.activity instanceof CalcEditorActivity)) {
			ShapeList shapeList = ((CalcEditorActivity) this.activity)
					.getSelectedShapes();

			// A null list means nothing is selected; one shape gives false. ThreeShapesCtrl runs
			// the same test with a threshold of two.
			if ((shapeList != null) && (shapeList.getShapeCount() > 1)) {
				return true;
			}
		}

		return false;
	}
}
