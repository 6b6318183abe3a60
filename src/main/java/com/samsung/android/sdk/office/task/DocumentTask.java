/*
 * Carries the inputs for one document operation handed to DocumentAsyncTask: taskId selects the
 * operation, handler does the work, listener receives the status code and manager holds the
 * running-task list. The public fields are filled per operation, for example path, password, zoom
 * and size for opening, page, color and quality for extraction, or page, pageCount and bitmap for
 * image insertion.
 */
package com.samsung.android.sdk.office.task;

import android.graphics.Bitmap;

import com.samsung.android.sdk.office.aidl.OfficeCallback;
import com.samsung.android.sdk.office.aidl.OfficeStatusListener;
import com.tf.thinkdroid.common.service.DocumentHandler;

public final class DocumentTask {
    DocumentHandler handler;
    OfficeStatusListener listener;
    TaskManager manager;
    int taskId;
    public Bitmap bitmap;
    OfficeCallback callback;
    public int color;
    public int height;
    public String password;
    public int quality;
    public int width;
    public float zoom;
    public boolean flag;
    public int page;
    public int pageCount;
    public String path;
    public long options;

    public DocumentTask(int taskId, DocumentHandler handler, TaskManager manager, OfficeStatusListener listener, OfficeCallback callback) {
        this.taskId = taskId;
        this.handler = handler;
        this.manager = manager;
        this.listener = listener;
        this.callback = callback;
    }
}
