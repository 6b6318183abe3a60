/*
 * Moves each selected shape on the active slide one step up in z-order by swapping it with the
 * shape just above it in the slide's shape list. collectShapes gathers the non-null active shapes
 * as targets, and performAction swaps them inside a table-undo attachment that is detached and
 * committed at the end. showDialog hands the data straight to finishWithResult and resolveItem
 * yields no item, so no dialog is shown.
 */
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
 * The class for BringForward action.
 */
public final class BringForwardAction extends SelectionAction {

	
	/** constructor */
	public BringForwardAction(ShowEditorActivity activity, int actionId) {
		super(activity, actionId);
	}
	
	@Override
	protected Object resolveItem(Object data) {
		return null;
	}

	@Override
	protected void showDialog(Context context, Object data) {
		finishWithResult(data);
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
		ShowEditorActivity activity = (ShowEditorActivity) getShowActivity();
		boolean moved = false;
		ShapeList zorderList = activity.getActiveSlide().getShapeList();
		if (targets != null && !targets.isEmpty()) {
			ShowUndoManager undoManager = activity.getUndoSupport();
			undoManager.tableUndo.attachToCurrent();
			int d = targets.size();
			for (int i = 0; i < d; ++i) {
				IShape shape = (IShape) targets.get(i);
				int index = zorderList.indexOfShape(shape);
				// A shape at the last index is already on top and stays put. A shape whose upper
				// neighbour is also selected is skipped, so adjacent selected shapes never trade
				// places with each other.
				if (index + 1 == zorderList.getShapeCount()
						|| zorderList.getShape(index + 1).isSelected())
					continue;
				IShape temp = zorderList.getShape(index + 1);
				zorderList.setShape(index + 1, shape);
				zorderList.setShape(index, temp);
				moved = true;
			}
			undoManager.tableUndo.detach();
			undoManager.tableUndo.commitEdits();
		}

		// True only if at least one swap happened.
		return moved;
	}
	
}
