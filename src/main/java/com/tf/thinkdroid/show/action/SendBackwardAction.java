package com.tf.thinkdroid.show.action;

import android.content.Context;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.undo.ShowUndoManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The class for send backward action.
 */
public final class SendBackwardAction extends SelectionAction {

	
	/** constructor */
	public SendBackwardAction(ShowEditorActivity activity, int actionId) {
		super(activity, actionId);
	}

	@Override
	protected void showDialog(Context context, Object data) {
		// No dialog is needed; the data goes straight through as the result.
		finishWithResult(data);
	}

	@Override
	protected Object resolveItem(Object data) {
		return null;
	}

	@Override
	protected List collectShapes() {
		ShowEditorActivity activity = (ShowEditorActivity) getShowActivity();
		List<IShape> shapes = new ArrayList<IShape>();
		ShapeList activeshapes = activity.getActiveShapes();
		for (int i = 0; i < activeshapes.getShapeCount(); i++) {
			IShape shape = activeshapes.getShape(i);
			if (shape != null)
				shapes.add(shape);
		}
		return shapes;
	}

	@Override
	protected boolean performAction(List targets, Object dataItem, ActionParams params) {
		ShowEditorActivity showActivity = (ShowEditorActivity) getShowActivity();
		boolean moved = false;
		// The slide shape list order is the z-order, index 0 being the back.
		ShapeList zorderList = showActivity.getActiveSlide().getShapeList();
		if (targets != null && !targets.isEmpty()) {
			ShowUndoManager undoManager = showActivity.getUndoSupport();
			undoManager.tableUndo.attachToCurrent();
			int d = targets.size();
			for (int i = 0; i < d; ++i) {
				IShape shape = (IShape) targets.get(i);
				int index = zorderList.indexOfShape(shape);
				// The shape at the back or one behind a selected shape stays, so selected shapes
				// keep their order among themselves; a target not in the list gives index -1 and
				// makes get fail.
				if (index == 0 || zorderList.getShape(index - 1).isSelected())
					continue;
				IShape temp = zorderList.getShape(index - 1);
				zorderList.setShape(index - 1, shape);
				// Swapping with the neighbour behind moves the shape back by one step.
				zorderList.setShape(index, temp);
				moved = true;
			}
			// Property changes are grouped between begin and end so the swaps form one undo step.
			undoManager.tableUndo.detach();
			undoManager.tableUndo.commitEdits();
		}

		return moved;
	}
}
