/*
 * Applies the shape style picked from a popup grid to every selected shape once the grid returns a
 * result. The style is looked up by the selected item index and applied to each shape in turn.
 * Each shape is followed by a shapeProperties event on the active sheet. All of this runs in one
 * drawing undo session, committed at the end.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.app.Activity;
import android.content.Intent;

import com.tf.drawing.ShapeList;
import com.tf.drawing.undo.DrawingUndoManager;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.EditorAction;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.spopup.v2.util.ShapeStyleUtil;

public final class SpopupGridItemAction extends EditorAction {

    public SpopupGridItemAction(TFActivity editor, int actionId) {
        super(editor, actionId);
	}
	
    @Override
    protected final void doIt(ActionParams params) {
    	Intent intent = getExtraIntent(params);
    	Integer result = getExtraResultCode(params);
    	
    	// When the intent and the result code are both missing, the grid was dismissed, and the
    	// popup is told not to close.
    	if (intent == null && result == null) {
    		// user discarded
    		setExtraClosePopup(params, false);
    		return;
    	}
    	
    	if (intent == null || result == null || result.intValue() != Activity.RESULT_OK) {
    		return;
    	}
    	
    	CalcEditorActivity editor = getEditorActivity();
    	
    	// A missing extra yields -1, which is passed to ShapeStyleUtil.getStyle unchanged.
    	int selectedItem = intent.getIntExtra("selectedGridItem", -1);
    	ShapeList list = editor.getSelectedShapes();
    	if (list != null) {
			DrawingUndoManager manager = getEditorActivity().getDrawingUndoManager();
			manager.attachToCurrent();
    		Workbook2 book = editor.getBook(); // should this be a document view?
			for (int i = 0; i < list.getShapeCount(); ++i) {
				ShapeStyleUtil.applyStyle(list.getShape(i), ShapeStyleUtil.getStyle(selectedItem));
				
				book.fireEvent(
						CVMutableEvent.create(book.getActiveSheet(), "shapeProperties", null, list.getShape(i)));
			}
			manager.detach();
			manager.commitEdits();
			
			// TODO: update the view, needed?
			refreshViews();
    	}
    }
}
