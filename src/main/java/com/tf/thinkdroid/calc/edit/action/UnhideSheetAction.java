/*
 * Sets a sheet's visibility to 16 and moves the book's firstSheet down to that sheet's index when
 * it was larger. The sheet is the Integer index picked in the params, or the active sheet when
 * there is none. Afterwards the save callback runs and a sheetListModified event fires.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.base.TFLog;
import com.tf.calc.doc.CalcDocument;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.LabeledEditorAction;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

public final class UnhideSheetAction extends LabeledEditorAction {
 
    public UnhideSheetAction(TFActivity activity, int action, int id) {
        super(activity, action, id);
    }
 
    @Override
    protected final void doIt(ActionParams params) {
        Object result = getExtraSelected(params);

        CalcEditorActivity ctx = getEditorActivity();
        final CalcDocument book = ctx.getEditorBookView().getCalcDocument();

        int index;

        // An Integer extra picks the sheet by index. Any other value, including null, falls back
        // to the active sheet.
        if (result instanceof Integer) {
            index = (Integer) result;
            SheetModel sm = book.getSheet(index);
            sm.setVisibility((byte) 16);

            // The tab is marked selected only when the unhidden sheet is the active one.
            if (index == book.getActiveSheetIndex()) {
                sm.setTabSelected(true);
            }

            // firstSheet only moves down. For example, unhiding index 1 with firstSheet 3 sets it
            // to 1, while unhiding index 5 leaves it at 3.
            if (index < book.firstSheet) {
                book.firstSheet = index;
            }
        } else {
            index = book.getActiveSheetIndex();
            book.getSheet(index).setVisibility((byte) 16);
            // On this path the active sheet is set again to the same index after it becomes
            // visible.
            book.setActiveSheet(index);

            if (index < book.firstSheet) {
                book.firstSheet = index;
            }

            TFLog.debug(TFLog.Category.CALC, "unhide::first sheet = " + book.firstSheet);
        }

        // The save callback runs before listeners hear that the sheet list changed.
        runSaveCallback(params);
        firePropertyChange(book, "sheetListModified", null, null);
    }

}
