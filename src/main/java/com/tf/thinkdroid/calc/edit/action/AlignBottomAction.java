/*
 * Moves each selected shape up or down so its bottom edge matches the largest bottom coordinate in
 * the selection. The first pass converts each shape's cell-anchored bounds to a view rectangle
 * through the BookView and finds that maximum. The second pass shifts each rectangle while keeping
 * its height, then converts it back to cell bounds and stores it on the shape. With nothing
 * selected, both loops are skipped and nothing changes.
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

public final class AlignBottomAction extends AbstractCalcEditAction {

	public AlignBottomAction(TFActivity a, int actionID, ConditionRegistry reg) {
		super(a, actionID, new ConditionController[] {
				reg.getController(35),
	    });
	}

	@Override
	protected final void performEdit(ActionParams params) {
		CalcEditorActivity editor = getEditorActivity();
		
		ShapeList list = editor.getSelectedShapes();
		int count = list.getShapeCount();
		
		BookView bookView = editor.getEditorBookViewForEdit();
		// Starting at -1 lets the first shape whose bottom is greater than -1 set the target.
		float bottom = -1;
		for(int i=0; i<count; i++) {
			IShape shape = list.getShape(i);
			
			RectF bounds = bookView.cellToRectF((CellBounds2) shape.getBounds());
			float dumbyBottom = bounds.top + bounds.height();
			if (dumbyBottom > bottom) {
				bottom = dumbyBottom;
			}
		}
		for(int i=0; i<count; i++) {
			IShape shape = list.getShape(i);
			
			RectF bounds = bookView.cellToRectF((CellBounds2) shape.getBounds());
			float height = bounds.height();
			// Only the vertical position changes: with bottom 200 and height 50, the top becomes
			// 150 and the bottom stays 200.
			bounds.top = bottom - bounds.height();
			bounds.bottom = bounds.top + height;
			
			shape.setBounds(bookView.rectFToCell(bounds));
		}
	}
}
