/*
 * A runnable posted for one task. It only reads the task's progress flag, activity and dialog.
 */
package com.tf.thinkdroid.write.ni.util;

/** Shows the task's progress dialog, unless the task ended first or the activity is closing. */
final class WriteAsyncTaskUtils$3$1 implements Runnable {
    final WriteAsyncTaskUtils$3 task;

    WriteAsyncTaskUtils$3$1(WriteAsyncTaskUtils$3 task) {
        this.task = task;
    }

    public final void run()
    {
        // Both checks run when the runnable runs, not when it was posted, so a task that ended in
        // the meantime shows nothing.
        if (task.mIsEnabledProgress && !task.activity.isFinishing())
            task.mProgressDialog.show();
    }
}
