/*
 * Sends the selected shapes to the back of the active sheet's shape list and keeps them selected.
 * The selection is copied first. Then the i-th selected shape is removed from the sheet's list and
 * reinserted at index i, so the selected shapes fill the start of the list in selection order.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.calc.doc.CalcSheet;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.common.app.ActionParams;

import java.util.ArrayList;

/**
 * This class send selected shapes to back.
 */
public final class SendToBackAction extends ProgressCalcAction {

	/**
	 * Constructs a SendToBackAction.
	 * 
	 * @param editor  the EditorApp's instance.
	 * @param id      the action's ID.
	 */
	public SendToBackAction(CalcEditorActivity editor, int id) {
		super(editor, id);
	}

	@Override
	protected final void performEdit(ActionParams params) {
		CalcEditorActivity activity = getEditorActivity();
		
		ShapeList sl = activity.getSelectedShapes();
		ArrayList<IShape> shapes = new ArrayList<IShape>(sl.getShapeCount());
		for (int i = 0; i < sl.getShapeCount(); i++)
			shapes.add(sl.getShape(i));
		
		CalcSheet doc = (CalcSheet) activity.getBook().getActiveSheet();
		sl = doc.getShapes();
		
		// count is fixed from the snapshot, so the loop runs once per selected shape, even though
		// the list it changes is the sheet's own.
		int count = shapes.size();
		for (int i = 0; i < count; i++) {
			IShape shape = shapes.get(i);
			sl.removeShape(shape);
			shape.setSelected(true);
			// Example: [A,B,C,D] with selection [C,A]. C goes to index 0, giving [C,A,B,D], then A
			// is removed and reinserted at 1, giving [C,A,B,D].
			sl.insertShape(i, shape);
		}
	}
}
