/*
 * Inserts a worksheet, either at an index carried in the params or through addSheet when there is
 * none. It then runs the save callback, notifies sheet-list listeners and shows a toast with the
 * new sheet's name.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.calc.doc.CalcDocument;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.LabeledEditorAction;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Insert Sheet Action
 */
public final class InsertSheetAction extends LabeledEditorAction {

    public InsertSheetAction(TFActivity activity, int command, int labelResId) {
        super(activity, command, labelResId);
    }

    @Override
    protected final void doIt(final ActionParams params) {
        CalcEditorActivity activity = getEditorActivity();
        final EditorBookView bookView = activity.getEditorBookView();
        final CalcDocument workbook = bookView.getCalcDocument();
        
        Object position = getExtraSelected(params);
        String sheetName = null;
        
        // An Integer extra is the insertion index, and the new sheet's name is read at that index.
        if (position instanceof Integer) {
            int index = (Integer) position;
            workbook.insertSheet(index);
            
            sheetName = workbook.getSheet(index).name;
            int sheetIndex = bookView.getWorkbook().getSheetIndex();
            // If the insertion changed the active sheet index, it is set back to the sheet the
            // book view is showing.
            if(sheetIndex != workbook.getActiveSheetIndex()){
               workbook.setActiveSheet(sheetIndex);
            }
            
        } else {
            // The code takes the active sheet after addSheet as the new sheet, and switches the
            // view to it.
            workbook.addSheet();
            int newIndex = workbook.getActiveSheetIndex();
            bookView.showSheet(newIndex);
            sheetName = workbook.getActiveSheet().name;
        }

        // Listeners get "sheetListModified" after the save callback. The toast uses the name found
        // in whichever branch ran.
        runSaveCallback(params);
        firePropertyChange(workbook, "sheetListModified", null, null);
        activity.showToastMessage(activity.getString(R.string.calc_msg_sheet_inserted,
                sheetName));
    }
}
