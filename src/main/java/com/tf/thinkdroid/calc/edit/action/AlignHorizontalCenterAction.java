/*
 * Centres the selected shapes horizontally on the middle of their combined bounds. The first pass
 * unions every shape's view rectangle, which comes from BookView.cellToRectF. The second pass
 * moves each rectangle so its centre sits on that middle line, keeps its width, and writes the
 * converted cell bounds back to the shape.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.graphics.RectF;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.cvcalc.doc.CellBounds2;
import com.tf.thinkdroid.calc.ctrl.ConditionRegistry;
import com.tf.thinkdroid.calc.ctrl.ConditionController;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.view.BookView;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

public final class AlignHorizontalCenterAction extends AbstractCalcEditAction {

	public AlignHorizontalCenterAction(TFActivity a, int actionID,
			ConditionRegistry reg) {
		super(a, actionID, new ConditionController[] { reg
				.getController(35), });
	}

	@Override
	protected final void performEdit(ActionParams params) {
		CalcEditorActivity editor = getEditorActivity();

		ShapeList list = editor.getSelectedShapes();
		int count = list.getShapeCount();

		BookView bookView = editor.getEditorBookViewForEdit();

		// Starts as a copy of the first rectangle, so the union never changes a shape's own bounds
		// object.
		RectF groupBounds = null;
		for (int i = 0; i < count; i++) {
			IShape shape = list.getShape(i);

			RectF bounds = bookView.cellToRectF((CellBounds2) shape.getBounds());
			if (groupBounds == null) {
				groupBounds = new RectF(bounds);
			} else {
				groupBounds.union(bounds);
			}
		}

		// With a union whose left is 10 and width is 100, the centre line is 60.
		float vC = groupBounds.left + (groupBounds.width() / 2f);

		for (int i = 0; i < count; i++) {
			IShape shape = list.getShape(i);

			RectF bounds = bookView.cellToRectF((CellBounds2) shape.getBounds());
			float width = bounds.width();
			bounds.left = vC - (bounds.width() / 2f);
			bounds.right = bounds.left + width;

			shape.setBounds(bookView.rectFToCell(bounds));
		}
	}
}
