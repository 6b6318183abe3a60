/*
 * Brings every shape in the current selection to the front of the active sheet's shape list,
 * inside the performEdit step that ProgressCalcAction declares. The selected shapes are first
 * copied into their own list. Then each one is taken out of the sheet's list, added back at the
 * end, and marked selected again.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.calc.doc.CalcSheet;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.common.app.ActionParams;

import java.util.ArrayList;

/**
 * This class brings selected shapes to front.
 */
public final class BringToFrontAction extends ProgressCalcAction {

	/**
	 * Constructs a BringToFrontAction.
	 * 
	 * @param editor  the EditorApp's instance.
	 * @param id      the action's ID.
	 */
	public BringToFrontAction(CalcEditorActivity editor, int id) {
		super(editor, id);
	}

	@Override
	protected final void performEdit(ActionParams params) {
		CalcEditorActivity activity = getEditorActivity();
		
		ShapeList sl = activity.getSelectedShapes();
		// Snapshots the selection before sl is reassigned, so the loop walks a fixed list while
		// the sheet's list is being changed.
		ArrayList<IShape> shapes = new ArrayList<IShape>(sl.getShapeCount());
		for (int i = 0; i < sl.getShapeCount(); i++)
			shapes.add(sl.getShape(i));
		
		CalcSheet doc = (CalcSheet) activity.getBook().getActiveSheet();
		sl = doc.getShapes();
		// Shapes are re-added in selection order, so the last selected shape ends topmost; e.g.
		// [A,B,C] with selection [A] gives [B,C,A].
		for (IShape shape : shapes) {
			sl.removeShape(shape);
			shape.setSelected(true);
			sl.addShape(shape);
		}
	}
}
