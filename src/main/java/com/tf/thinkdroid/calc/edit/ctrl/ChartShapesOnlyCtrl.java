/*
 * True when, in the editor, shapes are selected and each is a CVHostControlShape whose content is
 * a ChartDocument; a null selection or non-editor activity gives false.
 */
package com.tf.thinkdroid.calc.edit.ctrl;

import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.ctrl.ConditionController;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;

public final class ChartShapesOnlyCtrl extends ConditionController {
	public ChartShapesOnlyCtrl(CalcViewerActivity activity) {
		super(activity);
	}

	@Override
	protected final boolean evaluate() {
		if ((this.activity instanceof CalcEditorActivity)) {
			CalcEditorActivity editor = (CalcEditorActivity) activity;

			ShapeList shapeList = editor.getSelectedShapes();
			if (shapeList != null) {
				IShape shape;
				// The first shape failing either test returns false; a non-null list with no
				// shapes passes the loop and returns true.
				for (int i = 0,size = shapeList.getShapeCount(); i < size; i++) {
					shape = shapeList.getShape(i);

					if (!(shape instanceof CVHostControlShape)) {
						return false;
					}

					CVHostControlShape chartShape = (CVHostControlShape) shape;
					if ((chartShape.getContent() == null)
							|| (!(chartShape.getContent() instanceof ChartDocument))) {
						return false;
					}
				}

				return true;
			}
		}

		return false;
	}
}
