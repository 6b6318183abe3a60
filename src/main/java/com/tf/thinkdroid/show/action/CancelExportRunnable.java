/*
 * Runs on the UI thread after a back press on the export progress dialog: it cancels the shared
 * exporter, then resets and closes the dialog.
 */
package com.tf.thinkdroid.show.action;

final class CancelExportRunnable implements Runnable {
    final ExportProgressDialog dialog;

    CancelExportRunnable(ExportProgressDialog exportprogressdialog) {
        dialog = exportprogressdialog;
    }

    @Override
    public final void run() {
        // cancel exporter
        dialog.outer.exporter.cancel(true);
        dialog.outer.progressDialog.setProgress(0);
        dialog.outer.progressDialog.dismiss();
    }
}
