package com.tf.thinkdroid.calc.edit.action;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.ColumnModel;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.thinkdroid.calc.edit.undo.RangeBoundEdit;
import com.tf.thinkdroid.calc.util.AutoFitUtils;

/**
 * Applies a row height or a column width in the background.
 */
public final class SizeChangeTask extends AsyncTask<Object, Void, Void> {

    @Override
    protected void onPreExecute() {
        // Shows the progress dialog.
        progressDialog = AutoFitUtils.createProgressDialog(owner.getEditorActivity(), null);
        progressDialog.show();        
    }

    @Override
    protected Void doInBackground(Object... params) {
        
        // The row constructor sets only book and the column constructor sets only colModel and
        // selection, so isRow must match the constructor used.
        if (owner.isRow) {
            Double s = (Double) params[0];
            book.setSelectedRowHeight(s);
        } else {

            Short width = (Short) params[0];
            colModel.setColumnWidth(selection, width);
        }

        return null;
    }

    /**
     * The progress dialog.
     */
    protected ProgressDialog progressDialog;
    
    /**
     * The participating sheet instance.
     */
    protected CalcSheet book;
    
    /**
     * The participating column model instance.
     */
    protected ColumnModel colModel;
    
    /**
     * The participating selection range.
     */
    protected SelectionRange selection;
    
    final SizeResizeAction owner;

    /**
     * The open undo step, which takes the new sizes when they are set.
     */
    protected RangeBoundEdit edit;

    /**
     * Row variant: params[0] must be a Double height.
     */
    protected SizeChangeTask(SizeResizeAction sizeResizeAction, CalcSheet calcSheet, RangeBoundEdit edit) {
        owner = sizeResizeAction;
        book = calcSheet;
        this.edit = edit;
    }

    /**
     * Column variant: params[0] must be a Short width in model units.
     */
    protected SizeChangeTask(SizeResizeAction sizeResizeAction, ColumnModel columnModel, SelectionRange selectionRange, RangeBoundEdit edit) {
        owner = sizeResizeAction;
        this.colModel = columnModel;
        this.selection = selectionRange;
        this.edit = edit;
    }

    @Override
    protected void onPostExecute(Void result) {
        // The sizes are set: they are saved for redo, the undo step is closed and the views
        // take them.
        edit.capturePostState();
        owner.getEditorActivity().getEditorBookViewForEdit().redo();
        owner.firePropertyChange(owner.getEditorActivity().getBook().getActiveSheet(), "sizeChanged", null, null);
        // Hides the progress dialog.
        if (progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }
}
