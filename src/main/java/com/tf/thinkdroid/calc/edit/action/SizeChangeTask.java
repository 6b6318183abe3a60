package com.tf.thinkdroid.calc.edit.action;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.ColumnModel;
import com.tf.spreadsheet.doc.SelectionRange;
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
     * Row variant: params[0] must be a Double height.
     */
    protected SizeChangeTask(SizeResizeAction sizeResizeAction, CalcSheet calcSheet) {
        owner = sizeResizeAction;
        book = calcSheet;
    }

    /**
     * Column variant: params[0] must be a Short width in model units.
     */
    protected SizeChangeTask(SizeResizeAction sizeResizeAction, ColumnModel columnModel, SelectionRange selectionRange) {
        owner = sizeResizeAction;
        this.colModel = columnModel;
        this.selection = selectionRange;
    }

    @Override
    protected void onPostExecute(Void result) {
        // Hides the progress dialog.
        if (progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }
}
