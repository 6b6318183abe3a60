/*
 * Base for actions that hide or show parts of the sheet. doIt takes the workbook's current
 * selection and lets the subclass apply the change. It fires hiddenAttributeChanged with the
 * selection only when the subclass reports a change. setShapesHidden is a helper that sets the
 * hidden flag of the shape attached to each comment cell in a range, writing it only where the
 * flag differs.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvcalc.doc.CalcCell;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.calc.doc.CalcSheet;
import com.tf.drawing.IShape;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.thinkdroid.calc.edit.EditorAction;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

import java.util.Iterator;

public abstract class HiddenAttributeAction extends EditorAction {

	public HiddenAttributeAction(TFActivity editor, int actionId) {
		super(editor, actionId);
	}

	@Override
	protected final void doIt(ActionParams params) {
        CalcSheet sheet = getEditorActivity().getEditorBookView().getWorkbook();
        SelectionRange rrng = sheet.getSelection();

        if (applyHiddenChange(sheet, rrng)) {
        	firePropertyChange(this, "hiddenAttributeChanged", null, rrng);
        }
	}
	
	protected abstract boolean applyHiddenChange(SheetModel wbk, SelectionRange rrng);
	
	static void setShapesHidden(SheetModel wbk, CellRange range, boolean hidden) {
		Iterator iter = wbk.getComments(range).iterator();
		while (iter.hasNext()) {
			CalcCell cell = (CalcCell) iter.next();
			if (cell.shape != null) {
				IShape s = cell.shape;
				if (hidden != s.isHidden())
					s.setHidden(hidden);
			}	
		}
	}
}
