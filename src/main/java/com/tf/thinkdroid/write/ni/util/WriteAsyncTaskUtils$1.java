/*
 * An AsyncTask that blocks document drawing and, while the activity is not finishing and its API
 * level does not report supported, builds a spinner dialog the user cannot cancel and hands itself
 * to a runnable posted 200 ms later. Its background step runs no job itself: it posts another
 * runnable, which carries this task, to the activity's handler with a 1000 ms delay. onPostExecute
 * then unblocks drawing.
 */
package com.tf.thinkdroid.write.ni.util;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

final class WriteAsyncTaskUtils$1 extends AsyncTask<Void, Void, Void> {
    final AbstractWriteActivity activity;
    final Runnable afterJob;
    final Runnable backgroundJob;
    ProgressDialog mProgressDialog;
    boolean mIsEnabledProgress;
    final String progressMsg;

    WriteAsyncTaskUtils$1(AbstractWriteActivity abstractwriteactivity, Runnable runnable, Runnable runnable1, String s) {
        super();
        activity = abstractwriteactivity;
        backgroundJob = runnable;
        afterJob = runnable1;
        progressMsg = s;
    }

    protected final Void doInBackground(Void... void1)
    {
        // Posting from the worker thread moves the delayed work onto the handler's thread, so it
        // runs there 1 s later rather than in the background.
        activity.getHandler().postDelayed(new WriteAsyncTaskUtils$1$1(this), 1000L);
        return null;
    }

    protected final void onPostExecute(Void void1)
    {
        // Drawing is unblocked here with no guard, even when onPreExecute skipped blocking it.
        activity.getWriteInterface().setBlockDraw(false);
    }

    protected final void onPreExecute()
    {
        if (!activity.isFinishing() && !activity.getAPILevel().isSupported())
        {
            activity.getWriteInterface().setBlockDraw(true);
            mIsEnabledProgress = true;
            String message = progressMsg != null ? progressMsg : activity.getString(R.string.msg_processing);
            if (mProgressDialog == null)
            {
                mProgressDialog = new ProgressDialog(activity);
                // A style of 0 is ProgressDialog.STYLE_SPINNER.
                mProgressDialog.setProgressStyle(0);
                mProgressDialog.setMessage(message);
                mProgressDialog.setCanceledOnTouchOutside(false);
                mProgressDialog.setCancelable(false);
            }
            activity.getHandler().postDelayed(new WriteAsyncTaskUtils$1$2(this), 200L);
        }
    }

}
