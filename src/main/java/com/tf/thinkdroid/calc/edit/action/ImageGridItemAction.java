/*
 * Applies a texture picked from a grid to every selected shape once the picker returns. The picked
 * item index is read from the result intent's extras and passed to ShapeTexture.apply for each
 * shape. A shapeProperties event is fired on the active sheet after each shape. All changes are
 * grouped in one drawing undo session, attached before the loop and committed after it.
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
import com.tf.thinkdroid.drawing.image.ShapeTexture;

/**
 * this class is similar with SpopupGridItemAction
 */
public final class ImageGridItemAction extends EditorAction {
	
	public ImageGridItemAction(TFActivity editor, int actionId) {
		super(editor, actionId);
	}
	
    @Override
    protected final void doIt(ActionParams params) {
    	Intent intent = getExtraIntent(params);
    	Integer result = getExtraResultCode(params);
    	
    	// Nothing changes unless both the result intent and the result code are present and the
    	// code is RESULT_OK, so a cancelled picker does nothing.
    	if (intent == null || result == null || result.intValue() != Activity.RESULT_OK) {
    		return;
    	}
    	
    	CalcEditorActivity editor = getEditorActivity();
    	
    	int type = intent.getExtras().getInt("selectedGridItem");
    	ShapeList list = editor.getSelectedShapes();
    	if (list != null) {
			DrawingUndoManager manager = getEditorActivity().getDrawingUndoManager();
			manager.attachToCurrent();
    		Workbook2 book = editor.getBook(); // should this be a document view?
			for (int i = 0; i < list.getShapeCount(); ++i) {
				ShapeTexture.apply(list.getShape(i), type);
				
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
