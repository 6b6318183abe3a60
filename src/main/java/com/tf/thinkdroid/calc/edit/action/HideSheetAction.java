/*
 * Hides one sheet and repairs what depended on it. The active sheet moves to the nearest shown
 * sheet that nearestShownSheet finds, and firstSheet moves forward when it pointed at the hidden
 * sheet. It then runs the save callback and fires sheetListModified so listeners see the change.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.calc.doc.CalcDocument;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.LabeledEditorAction;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Hides a sheet, the sheet whose index was picked or the active sheet (the reverse of
 * UnhideSheetAction); when it was the active sheet, the nearest sheet still shown becomes active.
 */
public final class HideSheetAction extends LabeledEditorAction {

    public HideSheetAction(TFActivity activity, int action, int id) {
        super(activity, action, id);
    }

    @Override
    protected final void doIt(ActionParams params) {
        Object result = getExtraSelected(params);

        CalcEditorActivity ctx = getEditorActivity();
        final CalcDocument book = ctx.getEditorBookView().getCalcDocument();

        // A picked Integer index wins; any other selection, including none, hides the active
        // sheet.
        int index = result instanceof Integer ? (Integer) result : book.getActiveSheetIndex();
        SheetModel sm = book.getSheet(index);
        sm.setVisibility((byte) 0x20);

        if (index == book.getActiveSheetIndex()) {
            sm.setTabSelected(false);
            int shown = nearestShownSheet(book, index);
            // With no other shown sheet, -1 leaves the active sheet unchanged.
            if (shown >= 0) {
                book.setActiveSheet(shown);
                ctx.getEditorBookView().showSheet(shown);
            }
        }

        // firstSheet moves on past the hidden sheet, as unhiding moves it back.
        if (index == book.firstSheet) {
            int shown = nearestShownSheet(book, index);
            // Only a later sheet is taken: with sheets 0 to 3, firstSheet 1 hidden and sheet 2
            // shown, firstSheet becomes 2; if only sheet 0 is still shown, it stays 1.
            if (shown > index) {
                book.firstSheet = shown;
            }
        }

        runSaveCallback(params);
        firePropertyChange(book, "sheetListModified", null, null);
    }

    /** The sheet shown next after the index, else the one before it; -1 when there is none. */
    private static int nearestShownSheet(CalcDocument book, int index) {
        for (int i = index + 1; i < book.getSheetCount(); i++) {
            if (!book.getSheet(i).isHidden()) {
                return i;
            }
        }
        for (int i = index - 1; i >= 0; i--) {
            if (!book.getSheet(i).isHidden()) {
                return i;
            }
        }
        return -1;
    }
}
