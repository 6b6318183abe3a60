/*
 * Sends each selected shape one step back in the active sheet's shape list by swapping it with the
 * shape just before it. The selection is copied first. Each shape's index is then looked up in the
 * sheet's list, and the swap is done in place with two setShape calls. A shape already at index 0,
 * or one whose predecessor is also selected, is left where it is.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.calc.doc.CalcSheet;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

import java.util.ArrayList;

/**
 * This class sends selected shapes backward.
 */
public final class MoveBackwardAction extends ProgressCalcAction {
	
	/**
	 * Constructs a MoveBackwardAction.
	 * 
	 * @param app  the EditorApp's instance.
	 * @param id   the action's ID.
	 */
	public MoveBackwardAction(TFActivity app, int id) {
		super(app, id);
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
		
		// The index is looked up afresh each time, because earlier swaps may have shifted shapes.
		for (IShape shape : shapes) {
			int index = sl.indexOfShape(shape);
			// Example: [A,B,C] with only C selected becomes [A,C,B]; with only A selected nothing
			// changes.
			if (index == 0 || sl.getShape(index - 1).isSelected()) continue;
			
			IShape preShape = sl.getShape(index-1);
			sl.setShape(index - 1, shape);
			sl.setShape(index, preShape);
			
		}
		
	}
}
