/*
 * An AsyncTask that runs backgroundJob on a worker thread between two UI phases. The first phase
 * blocks drawing and prepares a spinner that cannot be cancelled. The second dismisses the
 * spinner, runs afterJob and unblocks drawing. Both phases act only when the activity is not
 * finishing and its API level does not report supported. The dialog is passed on through a
 * runnable that receives this task and is posted 200 ms after onPreExecute.
 */
package com.tf.thinkdroid.write.ni.util;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

final class WriteAsyncTaskUtils$2 extends AsyncTask<Void, Void, Void> {
    final AbstractWriteActivity activity;
    final Runnable afterJob;
    final Runnable backgroundJob;
    ProgressDialog mProgressDialog;
    boolean mIsEnabledProgress;
    final String progressMsg;

    WriteAsyncTaskUtils$2(Runnable runnable, AbstractWriteActivity abstractwriteactivity, String s, Runnable runnable1) {
        super();
        backgroundJob = runnable;
        activity = abstractwriteactivity;
        progressMsg = s;
        afterJob = runnable1;
    }

    protected final Void doInBackground(Void... avoid)
    {
        // These log lines bracket the job, so the log shows how long backgroundJob ran.
        Log.d("WriteAsyncTaskUtils", "doInBackground start");
        backgroundJob.run();
        Log.d("WriteAsyncTaskUtils", "doInBackground End");
        return null;
    }

    protected final void onPostExecute(Void avoid)
    {
        // This uses the same guard as onPreExecute; when the guard fails here, afterJob does not
        // run and drawing is not unblocked by this task.
        if (!activity.isFinishing() && !activity.getAPILevel().isSupported())
        {
            mIsEnabledProgress = false;
            mProgressDialog.dismiss();
            // afterJob is optional, and it runs on this thread before drawing is unblocked.
            if (afterJob != null)
                afterJob.run();
            activity.getWriteInterface().setBlockDraw(false);
        }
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
                mProgressDialog.setProgressStyle(0);
                mProgressDialog.setMessage(message);
                mProgressDialog.setCanceledOnTouchOutside(false);
                mProgressDialog.setCancelable(false);
            }
            activity.getHandler().postDelayed(new WriteAsyncTaskUtils$2$1(this), 200L);
        }
    }

}
