/*
 * Centres the selected shapes vertically on the middle of their combined bounds. The first pass
 * unions every shape's view rectangle. The second pass moves each rectangle so its vertical centre
 * lands on that middle, keeps its height, and converts the result back to cell bounds for the
 * shape.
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

public final class AlignVerticalCenterAction extends AbstractCalcEditAction {

	public AlignVerticalCenterAction(TFActivity a, int actionID,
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

		// Copies the first rectangle and then grows it with union, so the shapes' own bounds are
		// not altered.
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

		// Despite its name, vC is a vertical centre: a union with top 20 and height 80 gives 60.
		float vC = groupBounds.top + (groupBounds.height() / 2f);

		for (int i = 0; i < count; i++) {
			IShape shape = list.getShape(i);

			RectF bounds = bookView.cellToRectF((CellBounds2) shape.getBounds());
			float height = bounds.height();
			// A shape 30 high on centre 60 gets top 45 and bottom 75.
			bounds.top = vC - (bounds.height() / 2f);
			bounds.bottom = bounds.top + height;

			shape.setBounds(bookView.rectFToCell(bounds));
		}
	}
}
