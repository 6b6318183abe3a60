/*
 * A runnable bound to one task, whose fields it reads and writes directly. It keeps no state of
 * its own.
 */
package com.tf.thinkdroid.write.ni.util;

/**
 * The task's job, run on the activity's handler: then its progress dialog goes away and the job
 * that follows runs.
 */
final class WriteAsyncTaskUtils$1$1 implements Runnable {
    final WriteAsyncTaskUtils$1 task;

    WriteAsyncTaskUtils$1$1(WriteAsyncTaskUtils$1 task) {
        this.task = task;
    }

    public final void run()
    {
        if (task.backgroundJob != null)
            task.backgroundJob.run();
        // Cleared before the dismiss, so a show runnable still waiting in the queue finds it false
        // and leaves the dialog hidden.
        task.mIsEnabledProgress = false;
        if (task.mProgressDialog != null)
            task.mProgressDialog.dismiss();
        if (task.afterJob != null)
            task.afterJob.run();
    }
}
