/*
 * Runs one document operation off the main thread and reports its outcome through an
 * OfficeStatusListener. TaskManager.executeAsyncTask registers the task and passes a single
 * DocumentTask whose taskId picks the operation: 0 opens, 1 extracts a page, 2 creates, 3 inserts
 * an image, 4 saves and 5 closes, each through the DocumentHandler. doInBackground turns the
 * handler's return values into status codes for the matching listener method. It returns the same
 * DocumentTask, which onPostExecute uses to remove this task from the manager's list. Cancellation
 * or a missing handler reports -2, and an exception during the operation reports -1.
 */
package com.samsung.android.sdk.office.task;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import com.samsung.android.sdk.office.aidl.OfficeStatusListener;
import com.samsung.android.sdk.office.aidl.SofficeHyperlinkInterface;
import com.tf.thinkdroid.common.service.DocumentHandler;
import com.tf.thinkdroid.common.service.OfficeBaseService;
import com.tf.thinkdroid.common.service.PageExtractResult;
import com.tf.thinkdroid.common.service.ServiceFileUtil;
import com.tf.thinkdroid.common.service.ServiceImageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class DocumentAsyncTask extends AsyncTask<DocumentTask, Integer, DocumentTask> {
    /**
     * Set from the first parameter at the start of doInBackground. The cancellation callbacks read
     * it, so it stays null if cancellation happens before the background work starts.
     */
    private DocumentTask task = null;

    /**
     * Receives the DocumentTask returned by doInBackground, the same object as task, and sends -2
     * to the listener method for its taskId. Because it does not call the superclass version, the
     * platform's default forwarding to the no-argument onCancelled does not run from here.
     */
    @Override
    @SuppressLint({"NewApi"})
    protected final void onCancelled(DocumentTask result) {
        OfficeStatusListener listener = null;
        Log.e("TaskAsyncTask", "onCancelled with result : task = " + this);
        if (result != null) {
            listener = result.listener;
            int taskId = result.taskId;
            if (listener != null) {
                try {
                    switch (taskId) {
                        case 0:
                            listener.onDocumentOpened(-2);
                            break;
                        case 1:
                            listener.onPageExtracted(-2, this.task.page, null, null, null, -1, -1);
                            break;
                        case 2:
                            listener.onDocumentCreated(-2);
                            break;
                        case 3:
                            listener.onImageInserted(-2, this.task.page);
                            break;
                        case 4:
                            listener.onDocumentSaved(-2);
                            break;
                        case 5:
                            listener.onDocumentClosed(-2);
                            break;
                        default:
                            break;
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
        }
    }

    /**
     * Runs on the main thread after a run that was not cancelled, and removing the task here pairs
     * with the add in TaskManager.executeAsyncTask. Both the add and the remove run on the main
     * thread, as execute requires, so the plain list is touched from one thread.
     */
    @Override
    protected final void onPostExecute(DocumentTask result) {
        Log.e("TaskAsyncTask", "onPostExecute: task = " + this);
        TaskManager manager = result.manager;
        Log.w("TaskManager", " removeTask()  task = " + this);
        manager.tasks.remove(this);
    }

    @Override
    protected final DocumentTask doInBackground(DocumentTask... params) {
        // Only the first parameter is used. task must be set before any branch below, since every
        // case and both cancellation callbacks read it.
        this.task = params[0];
        DocumentHandler handler = params[0].handler;
        OfficeStatusListener listener = params[0].listener;
        int taskId = params[0].taskId;
        Log.e("TaskAsyncTask", "doInBackground: task = " + this);
        int openDocument;
        // i holds the status code sent to the listener and later serves as the loop index for
        // hyperlinks.
        int i;
        // A cancel that arrives before this check, or a DocumentTask with no handler, skips the
        // operation and reports -2 instead.
        if (isCancelled() || handler == null) {
            Log.e("TaskAsyncTask", "doInBackground: task = " + this + " cancelled");
            if (listener != null) {
                try {
                    switch (taskId) {
                        case 0:
                            listener.onDocumentOpened(-2);
                            break;
                        case 1:
                            listener.onPageExtracted(-2, this.task.page, null, null, null, -1, -1);
                            break;
                        case 2:
                            listener.onDocumentCreated(-2);
                            break;
                        case 3:
                            listener.onImageInserted(-2, this.task.page);
                            break;
                        case 4:
                            listener.onDocumentSaved(-2);
                            break;
                        case 5:
                            listener.onDocumentClosed(-2);
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                Log.e("TaskAsyncTask", "doInBackground: task = " + this + " running");
                switch (taskId) {
                    case 0:
                        openDocument = handler.openDocument(this.task.path, this.task.zoom, this.task.width, this.task.height, this.task.password, this.task.options);
                        Log.e("TaskAsyncTask", "TaskParameter.TASK_ID_OPEN result = " + openDocument);
                        // Maps a negative open result. -12 becomes -11 when no password (null or
                        // empty) was given and stays -12 otherwise. Any other negative becomes -10
                        // if no file exists at path, else -18. For example, a handler result of
                        // -12 with password "" gives the listener -11. A non-negative result is
                        // reported as 0.
                        if (openDocument < 0) {
                            if (openDocument == -12) {
                                if (this.task.password == null || this.task.password.isEmpty()) {
                                    i = -11;
                                } else {
                                    i = -12;
                                }
                            } else if (!new File(this.task.path).exists()) {
                                i = -10;
                            } else {
                                i = -18;
                            }
                        } else {
                            i = 0;
                        }
                        if (listener != null) {
                            listener.onDocumentOpened(i);
                            break;
                        }
                        break;
                    case 1:
                        // openDocument is reused here to hold the page index for the extract call
                        // and the sheet lookups below.
                        openDocument = this.task.page;
                        String tempPath = null;
                        // When the path allows image preparation, tempPath is obtained and passed
                        // to the extract call, and it also switches the result below from an
                        // in-memory bitmap to an image file. Otherwise null is passed.
                        if (ServiceFileUtil.canPrepareImage(this.task.path)) {
                            tempPath = ServiceImageUtil.prepare(this.task.path);
                        }
                        PageExtractResult extractData = handler.getPageExtract(openDocument, this.task.width, this.task.height, tempPath, this.task.color, this.task.flag);
                        Log.e("TaskAsyncTask", "TASK_ID_EXTRACT: resultObj = " + extractData + " tempParams.path = " + this.task.path);
                        // A null extract result reports -1 and ends this case.
                        if (extractData == null) {
                            if (listener != null) {
                                listener.onPageExtracted(-1, this.task.page, null, null, null, -1, -1);
                            }
                            break;
                        }
                        Bitmap bitmap = OfficeBaseService.getBitmapWithColor(extractData.pageImage, this.task.width, this.task.height, this.task.color);
                        String filePath = null;
                        // With tempPath set, the page image is written to a file and the bitmap is
                        // dropped, so the listener receives filePath and a null bitmap. Without
                        // tempPath, the listener gets the bitmap and a null path.
                        if (tempPath != null) {
                            try {
                                filePath = ServiceImageUtil.generateBitmapToImgFileWithException(extractData.pageImage, this.task.path, this.task.page, this.task.callback, this.task.options != 0, this.task.quality);
                                bitmap = null;
                                Log.e("TaskAsyncTask", "TASK_ID_EXTRACT: path = " + filePath);
                                bitmap = null;
                            } catch (IllegalStateException e2) {
                                // A failure while writing the file reports -41 for
                                // IllegalStateException, or -42 below for any other exception, in
                                // place of a successful extract.
                                Log.e("TaskAsyncTask", "TASK_ID_EXTRACT: error ");
                                e2.printStackTrace();
                                if (filePath == null) {
                                    listener.onPageExtracted(-41, this.task.page, null, null, null, -1, -1);
                                    break;
                                }
                                break;
                            } catch (Exception e3) {
                                e3.printStackTrace();
                                if (filePath == null) {
                                    listener.onPageExtracted(-42, this.task.page, null, null, null, -1, -1);
                                    break;
                                }
                            }
                        }
                        if (listener != null) {
                            // Hyperlinks are copied from the array into a List, and with none,
                            // null is passed. The sheet number and the page within that sheet are
                            // looked up for the same page index.
                            SofficeHyperlinkInterface[] hyperlinkResult = (SofficeHyperlinkInterface[]) extractData.hyperlinks;
                            if (hyperlinkResult == null || hyperlinkResult.length <= 0) {
                                listener.onPageExtracted(0, this.task.page, bitmap, filePath, null, handler.getSheetNumOfPage(openDocument), handler.getSheetPageOfPage(openDocument));
                                break;
                            }
                            List hyperlinkList = new ArrayList();
                            int length = hyperlinkResult.length;
                            for (i = 0; i < length; i++) {
                                hyperlinkList.add(hyperlinkResult[i]);
                            }
                            listener.onPageExtracted(0, this.task.page, bitmap, filePath, hyperlinkList, handler.getSheetNumOfPage(openDocument), handler.getSheetPageOfPage(openDocument));
                            break;
                        }
                        break;
                    case 2:
                        // newDocument's boolean becomes 0 on success and -1 on failure.
                        if (handler.newDocument(this.task.width, this.task.height)) {
                            i = 0;
                        } else {
                            i = -1;
                        }
                        if (listener != null) {
                            listener.onDocumentCreated(i);
                            break;
                        }
                        break;
                    case 3:
                        int page = this.task.page;
                        int pageCount = this.task.pageCount;
                        int resultInsert = handler.insertImage(page, this.task.path, this.task.bitmap);
                        // After a successful insert, a page is added after the current one only if
                        // another page follows within task.pageCount. Page 2 of 5 adds one since 3
                        // < 5, and page 4 of 5 does not. The count returned by insertPageAfter is
                        // only logged.
                        if (resultInsert >= 0 && page + 1 < this.task.pageCount) {
                            pageCount = handler.insertPageAfter(page);
                        }
                        // Any non-negative insert result reports 0; a negative one is passed
                        // through unchanged.
                        if (resultInsert >= 0) {
                            i = 0;
                        } else {
                            i = resultInsert;
                        }
                        Log.e("TaskAsyncTask", " TASK_ID_INSERT: page = " + page + " nextPage = " + pageCount);
                        if (listener != null) {
                            listener.onImageInserted(i, page);
                            break;
                        }
                        break;
                    case 4:
                        File saveFile = new File(this.task.path);
                        File folder = saveFile.getParentFile();
                        // Missing parent folders of the save path are created first; a path with
                        // no parent skips this.
                        if (!(folder == null || folder.exists())) {
                            folder.mkdirs();
                        }
                        openDocument = handler.saveDocument(this.task.path);
                        // A non-negative save result becomes 0, unless no file exists at path
                        // afterward, which reports -51. Negative results are passed through.
                        if (openDocument >= 0) {
                            openDocument = 0;
                            if (!saveFile.exists()) {
                                openDocument = -51;
                            }
                        }
                        if (listener != null) {
                            listener.onDocumentSaved(openDocument);
                            break;
                        }
                        break;
                    case 5:
                        // Closing reports 0 once closeDocument returns.
                        handler.closeDocument();
                        if (listener != null) {
                            listener.onDocumentClosed(0);
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e32) {
                e32.printStackTrace();
                if (listener != null) {
                    try {
                        switch (taskId) {
                            case 0:
                                listener.onDocumentOpened(-1);
                                break;
                            case 1:
                                listener.onPageExtracted(-1, this.task.page, null, null, null, -1, -1);
                                break;
                            case 2:
                                listener.onDocumentCreated(-1);
                                break;
                            case 3:
                                listener.onImageInserted(-1, this.task.page);
                                break;
                            case 4:
                                listener.onDocumentSaved(-1);
                                break;
                            case 5:
                                listener.onDocumentClosed(-1);
                                break;
                            default:
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        Log.e("TaskAsyncTask", "doInBackground: task = " + this + " end");
        // Returns the same DocumentTask so that onPostExecute or onCancelled(result) can reach its
        // manager and listener.
        return params[0];
    }

    /**
     * No-argument cancellation callback that reads task rather than a result. Nothing is reported
     * if doInBackground never set task; otherwise it sends -2, like the other cancellation paths.
     */
    @Override
    protected final void onCancelled() {
        OfficeStatusListener listener = null;
        Log.e("TaskAsyncTask", "onCancelled: task = " + this);
        if (this.task != null) {
            listener = this.task.listener;
            int taskId = this.task.taskId;
            if (listener != null) {
                try {
                    switch (taskId) {
                        case 0:
                            listener.onDocumentOpened(-2);
                            break;
                        case 1:
                            listener.onPageExtracted(-2, this.task.page, null, null, null, -1, -1);
                            break;
                        case 2:
                            listener.onDocumentCreated(-2);
                            break;
                        case 3:
                            listener.onImageInserted(-2, this.task.page);
                            break;
                        case 4:
                            listener.onDocumentSaved(-2);
                            break;
                        case 5:
                            listener.onDocumentClosed(-2);
                            break;
                        default:
                            break;
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
        }
    }
}
