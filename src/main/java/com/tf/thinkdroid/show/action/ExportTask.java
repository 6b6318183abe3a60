/*
 * Connects a DocumentExportTask to ShareAction's progress dialog. The start and finish callbacks
 * post ExportStartRunnable and ExportResultRunnable to the activity's handler, and progress
 * updates set the bar directly. It holds the export type, output path and optional display name
 * that those runnables read.
 */
package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.common.concurrent.BackgroundTask;
import com.tf.thinkdroid.show.ShowActivity;

/**
 * {@link BackgroundTask} class to handle exporting
 *
 */
public final class ExportTask extends BackgroundTask {

    /**
     * filePath is the output path; fileName appears in the progress message and may be null, in
     * which case the general message is used.
     */
    String filePath, fileName;
    int saveType;
    final ShareAction outer;

    ExportTask(ShareAction outer, int saveType, String filePath, String fileName) {
        this.outer = outer;

        this.saveType = saveType;
        this.filePath = filePath;
        this.fileName = fileName;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.tf.thinkdroid.common.concurrent.BackgroundTask#onPreExecute()
     */
    @Override
    public final void onPreExecute() {
        final ShowActivity act = outer.getShowActivity();
        act.getHandler().post(new ExportStartRunnable(this, act));
    }

    /*
     * (non-Javadoc)
     *
     * @see com.tf.thinkdroid.common.concurrent.BackgroundTask#onPostExecute
     * (java.lang.Object)
     */
    @Override
    public final void onPostExecute(Object result) {
        final ShowActivity act = outer.getShowActivity();
        act.getHandler().post(new ExportResultRunnable(this, result, act));
    }

    /*
     * (non-Javadoc)
     *
     * @see com.tf.thinkdroid.common.concurrent.BackgroundTask#onCancelled()
     */
    @Override
    public final void onCancelled() {
    }

    /*
     * update progress dialog
     */
    @Override
    public final void onProgressUpdate(Object[] values) {
        Integer[] progress = (Integer[]) values;
        // values[0] is a zero-based slide index, so it is shown plus one, e.g. index 4 of 5 slides
        // fills the bar to 5.
        outer.progressDialog.setProgress(progress[0] + 1);
    }
}
