/*
 * A runnable posted for one task. It only reads the task's progress flag, activity and dialog.
 */
package com.tf.thinkdroid.write.ni.util;

/** Shows the task's progress dialog, unless the task ended first or the activity is closing. */
final class WriteAsyncTaskUtils$1$2 implements Runnable {
    final WriteAsyncTaskUtils$1 task;

    WriteAsyncTaskUtils$1$2(WriteAsyncTaskUtils$1 task) {
        this.task = task;
    }

    public final void run()
    {
        // The flag is false once the task's job has run, so a show that runs late does nothing.
        if (task.mIsEnabledProgress && !task.activity.isFinishing())
            task.mProgressDialog.show();
    }
}
