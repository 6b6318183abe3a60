package com.tf.thinkdroid.calc.view;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.util.AutoFitUtils;

/**
 * Applies a row height in the background while a progress dialog is shown.
 */
public final class RowHeightTask extends AsyncTask {

    final RowHeaderView rowHeaderView;

    protected int row;

    protected ProgressDialog progressDialog;

    /**
     * Instantiates a new row height task.
     * 
     * @param rowHeadersView
     *            the row header view
     * @param row
     *            the row
     */
    protected RowHeightTask(RowHeaderView rowHeadersView, int row) {
        this.rowHeaderView = rowHeadersView;
        this.row = row;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final Object doInBackground(Object... objects) {

        // Expects exactly one Integer argument, the new height; a missing or non-Integer argument
        // fails here on the background thread.
        Integer result = (Integer) objects[0];
        this.rowHeaderView.setRowHeight(this.row, result.intValue());

        return null;
    }

    @Override
    protected final void onPreExecute() {

        // Create ProgressDialog and show
        this.progressDialog =
                AutoFitUtils.createProgressDialog((CalcViewerActivity) this.rowHeaderView.getContext(), null);
        // The context must be a CalcViewerActivity or the cast throws before the task starts.
        this.progressDialog.show();
    }

    @Override
    protected final void onPostExecute(Object result) {

       // Cancels the dialog only if it is still showing.
       if(this.progressDialog.isShowing()) {
          
           this.progressDialog.cancel();
       }
    }
}
