/*
 * Carries out a ColumnWidthAction2 with a progress dialog. onPreExecute gathers the activity, view
 * and sheet, calls the view's undo(), creates the edit and shows the dialog. doInBackground only
 * stores the parameters. onPostExecute branches on the owner's mode to change the selection,
 * closes the dialog and fires format and data events.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.util.CellStyleApplier;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.undo.GeneralCEdit;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.calc.util.AutoFitUtils;
import com.tf.thinkdroid.common.app.Action2;
import com.tf.thinkdroid.common.app.ActionParams;

/**
 * Builds the undoable edit on the UI thread, then applies the change there too (onPostExecute,
 * with the params doInBackground kept) and closes the progress dialog.
 */
public final class ColumnWidthTask extends AsyncTask<ActionParams, Void, Boolean> {

    private CalcEditorActivity activity;
    private EditorBookView view;
    private CalcSheet sheet;
    private CellStyleApplier resizer;
    private GeneralCEdit edit;
    private ProgressDialog dialog;
    /**
     * Written in doInBackground and read in onPostExecute. AsyncTask makes fields set in
     * doInBackground visible in onPostExecute.
     */
    private ActionParams[] params;
    /**
     * Owner whose mode selects the branch and whose activity and events the task uses.
     */
    final ColumnWidthAction2 owner;

    public ColumnWidthTask(ColumnWidthAction2 owner) {
        this.owner = owner;
    }

    @Override
    protected final void onPreExecute() {
        activity = owner.getEditorActivity();
        view = activity.getEditorBookView();
        sheet = view.getWorkbook();

        resizer = new CellStyleApplier(sheet);

        view.undo();
        edit = new GeneralCEdit(activity, "Column Width", sheet, sheet.getSelection().copy());

        if (dialog == null) {
            // The dialog is created once per task and shown only if it is not already showing.
            dialog = AutoFitUtils.createProgressDialog(activity, dialog);
        }

        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    protected final Boolean doInBackground(ActionParams... params) {
        // The sheet, its undo stack and the view belong to the UI thread, so the change waits for
        // onPostExecute.
        this.params = params;
        return null;
    }

    private Boolean applyWidthChange(ActionParams... params) {
        switch (owner.mode) {
        case 0: {
            // Mode 0 needs a String extra. With any other value no edit is made, but redo() still
            // runs.
            Object result = Action2.getExtraSelected(params[0]);

            if (result != null && result instanceof String) {
                String lengthInPton = (String) result;
                byte length = 0;

                try {
                    // A value that does not parse as a byte leaves length at 0. For example, "12"
                    // gives 12, while "200" is past the byte range and also gives 0.
                    length = Byte.parseByte(lengthInPton);
                } catch (Exception e) {
                }

                edit.prepare();
                edit.saveBeforeState();

                // In mode 0 the third argument is true and the parsed length goes in fourth; the
                // rest are false or zero.
                resizer.setAlignment(false, 0, true, length, false, 0, false, false,
                    false, false, false, false, false, (short) 0);

                resizer.applyToSelection();
                
                edit.end();

                view.addUndoableEdit(edit);
            }
            // The update begun in onPreExecute is ended with or without an edit.
            view.redo();
            break;
        }

        case 1: {
            edit.prepare();
            edit.saveBeforeState();

            // Mode 1 passes wrap offset -1, where mode 2 passes +1.
            resizer.setWrapOffset((byte) -1);
            resizer.applyToSelection();

            edit.end();

            view.addUndoableEdit(edit);
            view.redo();
            break;
        }

        case 2: {
            edit.prepare();
            edit.saveBeforeState();
            if (sheet.isRightToLeft()) {
                SelectionRange sr = sheet.getSelection();
                // Only the active cell's format decides whether applyHorizontalAlignment runs
                // before the offset is applied.
                short s = sheet.getCellStyleIndex(sr.getActiveRow(), sr.getActiveCol());
                // right-to-left sheets get right alignment unless the cell already has it
                if ((sheet.getCellFormatByIndex(s).attributes & 0x3f800000) != 33554432) {
                    sheet.applyHorizontalAlignment(33554432);
                }
            }
            resizer.setWrapOffset((byte) 1);
            resizer.applyToSelection();

            edit.end();

            view.addUndoableEdit(edit);
            view.redo();
            break;
        }
        }

        // Always returns null, and onPostExecute does not use its result.
        return null;
    }

    @Override
    protected final void onPostExecute(Boolean result) {
        // The change runs here on the UI thread with the params stored by doInBackground, and
        // before the dialog closes.
        applyWidthChange(params);

        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }

        // Listeners get both the cellFormat and the cellData events, whichever branch ran.
        owner.firePropertyChange(sheet, "cellFormat", null, null);
        owner.firePropertyChange(sheet, "cellData", null, null);
        owner.showEditorPanel();
    }

}
