/*
 * An AsyncTask that runs backgroundJob on a worker thread. A guarded UI phase comes first: it
 * blocks drawing, builds a spinner that cannot be cancelled and passes this task to a runnable
 * posted 1000 ms later. onPostExecute runs with no guard: it clears the progress flag, dismisses
 * the dialog if one was built, runs the optional afterJob and unblocks drawing. The follow-up work
 * therefore happens even when the activity was finishing or the progress UI was skipped.
 */
package com.tf.thinkdroid.write.ni.util;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

final class WriteAsyncTaskUtils$3 extends AsyncTask<Void, Void, Void> {
    final AbstractWriteActivity activity;
    final Runnable afterJob;
    final Runnable backgroundJob;
    ProgressDialog mProgressDialog;
    boolean mIsEnabledProgress;
    final String progressMsg;

    WriteAsyncTaskUtils$3(Runnable runnable, AbstractWriteActivity abstractwriteactivity, String s, Runnable runnable1) {
        super();
        backgroundJob = runnable;
        activity = abstractwriteactivity;
        progressMsg = s;
        afterJob = runnable1;
    }

    protected final Void doInBackground(Void... avoid)
    {
        backgroundJob.run();
        return null;
    }

    protected final void onPostExecute(Void avoid)
    {
        mIsEnabledProgress = false;
        // the dialog is not created when the activity was already finishing
        if (mProgressDialog != null)
            mProgressDialog.dismiss();
        if (afterJob != null)
            afterJob.run();
        activity.getWriteInterface().setBlockDraw(false);
    }

    protected final void onPreExecute()
    {
        // The progress UI is set up only when the activity is not finishing and its API level does
        // not report supported.
        if (!activity.isFinishing() && !activity.getAPILevel().isSupported())
        {
            activity.getWriteInterface().setBlockDraw(true);
            mIsEnabledProgress = true;
            // When no message is given, the default processing string from the resources is used.
            String message = progressMsg != null ? progressMsg : activity.getString(R.string.msg_processing);
            if (mProgressDialog == null)
            {
                mProgressDialog = new ProgressDialog(activity);
                mProgressDialog.setProgressStyle(0);
                mProgressDialog.setMessage(message);
                mProgressDialog.setCanceledOnTouchOutside(false);
                mProgressDialog.setCancelable(false);
            }
            activity.getHandler().postDelayed(new WriteAsyncTaskUtils$3$1(this), 1000L);
        }
    }

}
