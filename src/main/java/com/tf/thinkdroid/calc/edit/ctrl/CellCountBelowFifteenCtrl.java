/*
 * Enables a command only in the editor, and only while the first cell of the selection's active
 * range has a format indent below 15; the viewer, a missing workbook or a missing selection all
 * give false.
 */
package com.tf.thinkdroid.calc.edit.ctrl;

import com.tf.cvcalc.doc.SheetModel;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.ctrl.ConditionController;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;

/** 선택 영역 첫 셀의 값이 15 보다 작으면 true*/
public final class CellCountBelowFifteenCtrl extends ConditionController {
    public CellCountBelowFifteenCtrl(CalcViewerActivity activity) {
        super(activity);
    }

    @Override
    protected final boolean evaluate() {
        if (activity instanceof CalcEditorActivity) {
        	SheetModel sheet = ((CalcEditorActivity)activity).getEditorBookViewForEdit().getWorkbook();
        	if (sheet != null && sheet.getSelection() != null) {
        		CellRange used = sheet.getSelection().getActiveRange();
        		// Only the top-left cell's format is read, e.g. indent 14 gives true and indent 15
        		// gives false.
        		return sheet.getCellFormat(used.firstRow, used.firstCol).getIndent() < 15;
        	}
        	return false;
        }
        return false;
    }
}
