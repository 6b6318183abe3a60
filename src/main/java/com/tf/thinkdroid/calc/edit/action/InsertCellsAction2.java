/*
 * Inserts cells on the editor's current sheet with shift mode 0, in which each selected range is
 * widened to whole rows. It then keeps the frozen rows in step with any rows inserted above them.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.exception.CircularRefException;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

public final class InsertCellsAction2 extends AbstractInsDelAction {
    /***************************************
     * CONSTRUCTOR SECTION
     ****************************************/
    public InsertCellsAction2(final TFActivity activity, final int action) {
        super(activity, action);
    }

    /***************************************
     * METHOD SECTION
     ****************************************/

    @Override
    protected final void doIt(ActionParams params) {
        CalcEditorActivity activity = getEditorActivity();
        final CalcSheet calcSheet = activity.getEditorBookView().getWorkbook();
        // setSheet and setShiftMode must run before prepareInsert, because the insert steps read
        // doc, workbook and shiftMode.
        setSheet(calcSheet);
        setShiftMode((byte) 0);
        try {
            prepareInsert();
        } catch (CircularRefException e) {
        }

    }

    @Override
    protected final void afterInsert(final SelectionRange fulls) {
        // Each inserted range that starts above the frozen boundary adds its row count to the
        // total. Example: with 3 frozen rows and rows 1 to 2 inserted, the total is 2, so both the
        // frozen row count and the top row become 5.
        CellRange fr;
        CalcSheet sheet = doc;
        int frs;

        if (sheet.frozenRows <= 0)
            return;

        // Move the frozen rows down by the rows inserted above them.
        frs = sheet.frozenRows;
        int error_cnt = 0;
        for (int i = 0; i < fulls.getRangeCount(); i++) {
            fr = fulls.getRange(i);
            if (fr.firstRow < frs) {
                error_cnt += fr.getRowCount();
            }
        }
        if (error_cnt > 0) {
            sheet.setFrozenRows(frs + error_cnt);
            sheet.setTopRow(error_cnt + frs);
        }
    }
}
