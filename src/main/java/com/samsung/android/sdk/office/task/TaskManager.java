/*
 * Keeps the list of DocumentAsyncTask instances in flight. executeAsyncTask adds each task before
 * starting it with its one DocumentTask, and the task removes itself in onPostExecute.
 */
package com.samsung.android.sdk.office.task;

import android.util.Log;

import java.util.ArrayList;

final public class TaskManager {
    public ArrayList<DocumentAsyncTask> tasks = new ArrayList<DocumentAsyncTask>();

    public final void executeAsyncTask(DocumentAsyncTask task, DocumentTask parameter) {
        Log.w("TaskManager", " executeAsyncTask() task = " + task);
        Log.w("TaskManager", " addTask() task = " + task);
        this.tasks.add(task);
        task.execute(new DocumentTask[]{parameter});
    }
}
