/*
 * Applies the color picked in the action params to the current selection as one undoable "Color"
 * edit, then updates the toolbar button's color; a null extra does nothing.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.calc.doc.CalcDocument;
import com.tf.calc.doc.CalcSheet;
import com.tf.thinkdroid.calc.ctrl.ConditionController;
import com.tf.thinkdroid.calc.ctrl.ConditionRegistry;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.EditorAction;
import com.tf.thinkdroid.calc.edit.undo.GeneralCEdit;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

import java.awt.Color;

public final class SetColorAction extends EditorAction {
	public SetColorAction(TFActivity in_activity, int id, ConditionRegistry registry) {
		super(in_activity, id, new ConditionController[]{registry.getController(20)});
	}

	@Override
	protected final void doIt(ActionParams actionParams) {
		Integer colorCode = (Integer) getExtraSelected(actionParams);
		
		if (colorCode != null) {
			int color = colorCode.intValue();
			
			CalcEditorActivity activity = getEditorActivity();
			EditorBookView bookView = activity.getEditorBookView();
			CalcDocument calcDoc = bookView.getCalcDocument();
			CalcSheet sheet = (CalcSheet)calcDoc.getActiveSheet();
			
			// undo() and redo() bracket the edit as in the paste actions; prepare and
			// saveBeforeState run before setColorIndex, and end runs before the edit is added.
			bookView.undo();
			GeneralCEdit edit = new GeneralCEdit(activity, "Color", sheet, sheet.getSelection().copy());
			edit.prepare();
			edit.saveBeforeState();
			
			byte colorCodeByte;
			// Color 0 maps to palette index 57. Any other value is looked up in the document
			// palette through a java.awt.Color, whose int constructor takes the low 24 bits as RGB
			// and ignores alpha.
			if (color == 0) {
				colorCodeByte = (byte) 57;
			} else {
				colorCodeByte = calcDoc.getPalette().getColorIndex(new Color(color));
			}
			activity.getEditorBookView().getWorkbook().setColorIndex(colorCodeByte);
			activity.getEditorBookView().requestFocus();
			
			edit.end();
			bookView.addUndoableEdit(edit);
			bookView.redo();
			
			showEditorPanel();
			
			// update button's drawable
			activity.getEditorUiManager().setColor(4, color);
		}
	}
}
