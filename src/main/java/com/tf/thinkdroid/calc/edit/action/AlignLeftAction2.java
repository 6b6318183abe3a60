/*
 * Aligns the selected shapes on one side, and which side depends on the active sheet's direction.
 * On a left-to-right sheet, every shape moves to the smallest left edge in the selection. On a
 * right-to-left sheet, every shape moves to the largest right edge instead. Each branch first
 * scans the shapes' view rectangles to find the target, then shifts each one horizontally while
 * keeping its width, and stores the result through BookView.rectFToCell.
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

public final class AlignLeftAction2 extends AbstractCalcEditAction {

	public AlignLeftAction2(TFActivity a, int actionID, ConditionRegistry reg) {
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
		if ( !editor.getBook().getActiveSheet().isRightToLeft() ) {
			// Float.MAX_VALUE guarantees that the first shape's left edge replaces the start
			// value.
			float left = Float.MAX_VALUE;
			for(int i=0; i<count; i++) {
				IShape shape = list.getShape(i);
				
				RectF bounds = bookView.cellToRectF((CellBounds2) shape.getBounds());
				if (bounds.left < left) {
					left = bounds.left;
				}
			}
			for(int i=0; i<count; i++) {
				IShape shape = list.getShape(i);
				
				RectF bounds = bookView.cellToRectF((CellBounds2) shape.getBounds());
				float width = bounds.width();
				bounds.left = left;
				bounds.right = bounds.left + width;
				
				shape.setBounds(bookView.rectFToCell(bounds));
			}
		} else {
			// Starting at -1 lets any right edge greater than -1 become the target.
			float right = -1;
			for(int i=0; i<count; i++) {
				IShape shape = list.getShape(i);
				
				RectF bounds = bookView.cellToRectF((CellBounds2) shape.getBounds());
				float dumpRight = bounds.left + bounds.width();
				if (dumpRight > right) {
					right = dumpRight;
				}
			}
			for(int i=0; i<count; i++) {
				IShape shape = list.getShape(i);
				
				RectF bounds = bookView.cellToRectF((CellBounds2) shape.getBounds());
				float width = bounds.width();
				// With a target right of 300 and a width of 80, the left becomes 220 and the right
				// stays at 300.
				bounds.left = right - bounds.width();
				bounds.right = bounds.left + width;
				
				shape.setBounds(bookView.rectFToCell(bounds));
			}
		}
	}
}
