/*
 * Decides a shape action in the editor: true only when no action is busy, neither the cell editor
 * nor the shape editor is showing, and a shape selection exists that is not one single chart.
 * Several shapes, even charts, or one non-chart shape give true; a non-editor activity gives
 * false.
 */
package com.tf.thinkdroid.calc.edit.ctrl;

import android.view.View;

import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.common.framework.context.ActionManager;
import com.tf.thinkdroid.calc.ctrl.ConditionController;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;

public final class ChartShapeCtrl extends ConditionController {
	public ChartShapeCtrl(CalcViewerActivity activity) {
		super(activity);
	}

	@Override
	protected final boolean evaluate() {
		if ((this.activity instanceof CalcEditorActivity)) {
			CalcEditorActivity editor = (CalcEditorActivity) this.activity;

			if ((ActionManager.getInstance(this.activity).isBusy())
					|| (editor.getCellEditor() != null && editor.getCellEditor().getVisibility() == View.VISIBLE)) {
				return false;
			}

			if (editor.isShapeEditorVisible()) {
				return false;
			}

			ShapeList list = editor.getSelectedShapes();

			if (list != null) {
				IShape shape;
				// Only a one-shape selection is screened; a ChartDocument inside a
				// CVHostControlShape makes it false.
				if (list.getShapeCount() == 1) {
					shape = list.getShape(0);

					if ((shape instanceof CVHostControlShape)) {
						CVHostControlShape control = (CVHostControlShape) shape;
						if ((control.getContent() != null)
								&& ((control.getContent() instanceof ChartDocument))) {
							return false;
						}
					}
				}

			} else {
				return false;
			}

			return true;
		}

		return false;
	}
}
