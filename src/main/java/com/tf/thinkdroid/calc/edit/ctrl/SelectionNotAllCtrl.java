/*
 * True unless the active sheet's active selection range covers the whole sheet, from row 0 and
 * column 0 to the limits' maximum row and column; it works with any activity type.
 */
package com.tf.thinkdroid.calc.edit.ctrl;

import com.tf.calc.doc.CalcSheet;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.ctrl.ConditionController;

public final class SelectionNotAllCtrl extends ConditionController {
    public SelectionNotAllCtrl(CalcViewerActivity activity) {
        super(activity);
    }

    @Override
    public final boolean evaluate() {
        boolean result = false;
        CalcSheet sheet = ((CalcSheet) this.activity.getBook().getActiveSheet());
        if ((sheet != null) && (sheet.getSelection() != null)) {
            CellRange selectionRange = sheet.getSelection().getActiveRange();
            if ((selectionRange.firstCol == 0) && (selectionRange.firstRow == 0) &&
                    (sheet.getLimits().getMaxCol() == selectionRange.lastCol) &&
                    (sheet.getLimits().getMaxRow() == selectionRange.lastRow)) {
                result = true;
            }
            // A missing sheet or selection gives false, not true.
            return !result;
        }
        return false;
    }
}
