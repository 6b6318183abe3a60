/*
 * Sends each selected shape one step forward in the active sheet's shape list by swapping it with
 * the shape just after it. The selection is copied first. Each shape's index is then looked up in
 * the sheet's list, and the two positions are swapped in place with setShape. A shape that is
 * already last, or one whose successor is also selected, is left alone.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.calc.doc.CalcSheet;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.common.app.ActionParams;

import java.util.ArrayList;

/**
 * This class sends selected shapes forward.
 */
public final class MoveForwardAction extends ProgressCalcAction {

	/**
	 * Constructs a MoveForwardAction.
	 * 
	 * @param editor  the EditorApp's instance.
	 * @param id      the action's ID.
	 */
	public MoveForwardAction(CalcEditorActivity editor, int id) {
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
		
		// Indexes are re-read per shape, since a previous swap may have moved it.
		for (IShape shape : shapes) {
			int index = sl.indexOfShape(shape);
			// index+1 equal to the count means the shape is already last. Example: [A,B,C] with
			// only A selected becomes [B,A,C].
			if (index+1 == sl.getShapeCount() || sl.getShape(index + 1).isSelected()) continue;
			
			IShape nextShape = sl.getShape(index+1);
			sl.setShape(index + 1, shape);
			sl.setShape(index, nextShape);
			
		}
	}
}
