/*
 * Implements the office AIDL stub. Each request is checked first; if it passes, its arguments go
 * into a DocumentTask with an operation code (0 open, 1 extract page, 2 create, 3 insert image, 4
 * save, 5 close), which runs asynchronously through the shared TaskManager. Results reach the
 * client through the status listener, which also gets an immediate negative code when a check
 * fails. Two pieces of state choose the mode: documentOpen marks an opened file, and pageCount
 * above zero marks a newly created document. Image insertion needs created mode, and save refuses
 * once a file is opened. Set the listener first, because each task is given the listener current
 * when it is built.
 */
package com.tf.thinkdroid.common.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.RemoteException;
import android.util.Log;

import com.samsung.android.sdk.office.aidl.OfficeAidlStub;
import com.samsung.android.sdk.office.aidl.OfficeCallback;
import com.samsung.android.sdk.office.aidl.OfficeStatusListener;
import com.samsung.android.sdk.office.task.DocumentAsyncTask;
import com.samsung.android.sdk.office.task.DocumentTask;
import com.samsung.android.sdk.office.task.TaskManager;

import java.io.File;

public final class SofficeSdkManager extends OfficeAidlStub {

	private DocumentHandler documentHandler;
	private Context context;
	private int width;
	private int height;
	private OfficeCallback callback; 

	private TaskManager taskManager;

	/**
	 * True when the last open call passed a non-zero size limit. createNew reuses it to initialize
	 * the handler, so the value carries over from the previous open (false before any).
	 */
	private boolean isLengthKnown = false;
	private OfficeStatusListener statusListener;
	/**
	 * -1 means there is no created document. createNew stores the requested count, which
	 * getTotalPageCount returns while no file is open and which insertImage requires to be above
	 * zero; close and an unsupported create set it back to -1.
	 */
	private int pageCount = -1;
	/**
	 * Set by open and cleared by createNew, close and cancel. While it is false, the sheet and
	 * slide-note queries return 0 or null.
	 */
	private boolean documentOpen = false;

	public SofficeSdkManager(Context context, DocumentHandler documentHandler) {
		Log.e("SofficeSDK21Manager", " SofficeSDK21Manager : context = " + context);
		this.context = context;		
		this.documentHandler = documentHandler;
		this.taskManager = new TaskManager();
	}

	@Override
	public final synchronized void open(String filePath, int width, int height, float density, String password, long max) throws RemoteException {
		Log.e("SofficeSDK21Manager", " SofficeSDK21Manager: open : max = " + max);

		// A max of 0 means no size limit; any other value is a byte limit. Example: with max
		// 1000000 and a 1500000-byte file, -13 is reported and no task runs.
		isLengthKnown = (max != 0);
		Log.e("SofficeSDK21Manager", " SofficeSDK21Manager:open -- 2");

		if(documentHandler != null) {
			Log.e("SofficeSDK21Manager", " SofficeSDK21Manager:open -- 2.1");
			// The handler is reinitialized before the size check, so this also happens for a file
			// that is then rejected.
			documentHandler.initialize(isLengthKnown);
		}

		// File.length() gives 0 for a missing file, so a missing file passes this check and is
		// left to the open task.
		if(isLengthKnown && new File(filePath).length() > max) {
			if(statusListener != null) {
				Log.e("SofficeSDK21Manager", " SofficeSDK21Manager:open -- 2.3");
				statusListener.onDocumentOpened(-13);
			}
		} else {

			if(documentHandler != null) {
				Log.e("SofficeSDK21Manager", " SofficeSDK21Manager:open -- 3");
				// Operation code 0; options carries the size limit unchanged.
				DocumentTask task = new DocumentTask(0, documentHandler, taskManager, statusListener, callback);
				
				task.path = filePath;
				task.width = width;
				task.height = height;
				task.zoom = density;
				task.password = password;
				task.options = max;
				
				taskManager.executeAsyncTask(new DocumentAsyncTask(), task);
			} else {
				if(statusListener != null) {
					Log.e("SofficeSDK21Manager", " SofficeSDK21Manager:open -- 4");
					statusListener.onDocumentOpened(-1);
				}
			}
			// This is reached both when the task is dispatched and when -1 is reported for a
			// missing handler, but not after a size rejection.
			documentOpen = true;
		}
	}

	@Override
	public final synchronized void extractPage(int pageNum, int width, int height, String filePath, int scale, int viewScaledWidth, boolean drawAnnotation) 
			throws RemoteException {
		Log.e("SofficeSDK21Manager", " SofficeSDK21Manager: extractPage ");

		if(documentHandler != null) {
			// Caps the output at 9216000 pixels. For example, 3840 x 2400 is exactly 9216000 and
			// passes, while 4000 x 2400 (9600000) gets -42 with no task run.
			if(width * height > 9216000) {
				if(statusListener != null) {
					statusListener.onPageExtracted(-42, pageNum, null, null, null, -1, -1);
				}
			} else {
				DocumentTask task = new DocumentTask(1, documentHandler, taskManager, statusListener, callback);

				task.page = pageNum;
				task.width = width;
				task.height = height;
				task.path = filePath;
				// For operation 1, the task's color and quality fields carry scale and
				// viewScaledWidth.
				task.color = scale;
				task.quality = viewScaledWidth;
				// Annotations are drawn only when the file's type supports them and the caller
				// asked for them.
				task.flag = ServiceFileUtil.isAnnotationSupported(filePath) && drawAnnotation;

				taskManager.executeAsyncTask(new DocumentAsyncTask(), task);
			}
		} else {
			if(statusListener != null) {
				statusListener.onPageExtracted(-1, pageNum, null, null, null, -1, -1);
			}
		}
	}

	@Override
	public final synchronized void createNew(int width, int height, int pageCount) throws RemoteException {
		Log.e("SofficeSDK21Manager", " SofficeSDK21Manager: createNew ");
		this.pageCount = pageCount;
		this.width = width;
		this.height = height;
		// Creating switches to created mode by clearing the opened flag.
		documentOpen = false;

		if(documentHandler != null) {
			// Uses the size-limit setting left by the most recent open call.
			documentHandler.initialize(isLengthKnown);
		}

		if(documentHandler != null) {
			// For an unsupported type, pageCount goes back to -1, so a later insertImage reports
			// -72.
			if(!OfficeBaseService.isCreateSupportedDocument(documentHandler.getDocumentType())) {
				this.pageCount = -1;
				if(statusListener != null) {
					statusListener.onDocumentCreated(-31);
				}
			} else {
				DocumentTask task = new DocumentTask(2, documentHandler, taskManager, statusListener, callback);

				task.width = width;
				task.height = height;
				task.pageCount = pageCount;

				taskManager.executeAsyncTask(new DocumentAsyncTask(), task);
			}
		} else {
			if(statusListener != null) {
				statusListener.onDocumentCreated(-1);
			}
		}		
	}

	@Override
	public final synchronized void insertImage(int pageNum, Bitmap image, String imagePath) throws RemoteException {
		Log.e("SofficeSDK21Manager", " SofficeSDK21Manager: insertImage ");
		// With a handler present, no file opened and a type that can't be created, the call fails
		// with -1 before any argument is checked.
		if(documentHandler != null && !this.documentOpen && !OfficeBaseService.isCreateSupportedDocument(documentHandler.getDocumentType())) {
			if(statusListener != null) {
				statusListener.onImageInserted(-1, pageNum);
			}			
		} else {
			// -72 is reported when a file was opened or no created document exists.
			if(documentOpen || pageCount <= 0 ) {
				if(statusListener != null) {
					statusListener.onImageInserted(-72, pageNum);
				}
			} else if(image == null && imagePath == null) {
				if(statusListener != null) {
					statusListener.onImageInserted(-70, pageNum);
				}
			} else {
				String tmpimagePath = "";

				// A given path wins over the bitmap; the bitmap is written to a temporary file
				// only when no path is given.
				if(image != null && imagePath == null) {
					tmpimagePath = ServiceImageUtil.makeTemporaryBitmapToImageFile(image);
				}

				if(imagePath != null) {
					tmpimagePath = imagePath;
				}

				// The resolved path is checked in order: it must exist (-70), be non-empty (-71)
				// and be of a supported image type (-73).
				File file = new File(tmpimagePath);
				if(!file.exists()) {
					if(statusListener != null) {
						statusListener.onImageInserted(-70, pageNum);
					}
				} else  if(file.length() <= 0) {
					if(statusListener != null) {
						statusListener.onImageInserted(-71, pageNum);
					}
				}  else if(!OfficeBaseService.checkSupportedImageType(tmpimagePath)) { 
					if(statusListener != null) {
						statusListener.onImageInserted(-73, pageNum);
					}																							
				} else {

					// Operation 3 gets both the resolved path and the original bitmap, which may
					// be null.
					if(documentHandler != null && !this.documentOpen) {
						DocumentTask task = new DocumentTask(3, documentHandler, taskManager, statusListener, callback);

						task.page = pageNum;
						task.pageCount = pageCount;
						task.path = tmpimagePath;
						task.bitmap = image;

						taskManager.executeAsyncTask(new DocumentAsyncTask(), task);
					} else {
						if(statusListener != null) {
							statusListener.onImageInserted(-1, pageNum);
						}											
					}
				}
			}
		}
	}

	@Override
	public final synchronized void save(String extractFilePath) throws RemoteException {
		Log.e("SofficeSDK21Manager", " SofficeSDK21Manager: save ");
		// Save needs a handler and created mode; pageCount is not checked here.
		if(documentHandler != null && !this.documentOpen) {
			if(!OfficeBaseService.isCreateSupportedDocument(documentHandler.getDocumentType())) {
				if(statusListener != null) {
					statusListener.onDocumentSaved(-1);
				}
			} else {
				DocumentTask task = new DocumentTask(4, documentHandler, taskManager, statusListener, callback);
				task.path = extractFilePath;

				taskManager.executeAsyncTask(new DocumentAsyncTask(), task);
			}
		} else {
			if(statusListener != null) {
				statusListener.onDocumentSaved(-1);
			}			
		}		
	}

	@Override
	public final synchronized void close() throws RemoteException {
		Log.e("SofficeSDK21Manager", " SofficeSDK21Manager: close ");
		if(documentHandler != null) {

			// Operation 5. The state below is reset synchronously, before this task finishes, and
			// also when the handler is missing.
			DocumentTask task = new DocumentTask(5, documentHandler, taskManager, statusListener, callback);			

			taskManager.executeAsyncTask(new DocumentAsyncTask(), task);
		} else {
			if(statusListener != null) {
				statusListener.onDocumentClosed(-1);
			}						
		}

		pageCount = -1;
		documentOpen = false;
	}

	@Override
	public final boolean cancel() {
		Log.e("SofficeSDK21Manager", " SofficeSDK21Manager: cancel ");
		documentOpen = false;
		if(taskManager != null) {
			Log.w("TaskManager", " cancelAll() ");
			try {
				for (DocumentAsyncTask task : taskManager.tasks) {
					Log.w("TaskManager", " cancelAll() task = " + task);
					task.cancel(true);
				}
			} catch (Exception e) {
				// failures while cancelling are ignored
			}
			return true;
		}
		return false;
	}

	@Override
	public final synchronized int getSheetCount() {
		Log.e("SofficeSDK21Manager", " SofficeSDK21Manager: getSheetCount ");
		int ret = 0;
		if(!this.documentOpen || documentHandler == null) {
			return ret;
		}

		ret = documentHandler.getSheetCount();
		return ret;
	}

	@Override
	public final synchronized String getSheetName(int sheetIndex) {
		Log.e("SofficeSDK21Manager", " SofficeSDK21Manager: getSheetName ");
		if(!this.documentOpen || documentHandler == null) {
			return null;
		}

		return documentHandler.getSheetNameWithIndex(sheetIndex);
	}

	@Override
	public final synchronized String getSlideNoteString(int pageNum) {
		Log.e("SofficeSDK21Manager", " SofficeSDK21Manager: getSlideNoteString ");
		if(!this.documentOpen || documentHandler == null) {
			return null;
		}

		return documentHandler.getSlideNoteString(pageNum);
	}

	@Override
	public final synchronized int getTotalPageCount() {
		Log.e("SofficeSDK21Manager", " SofficeSDK21Manager: getTotalPageCount ");
		// With a file opened, the handler supplies the count. Otherwise pageCount is returned: -1
		// without a created document, or the count given to createNew.
		if(this.documentOpen) {
			if(documentHandler != null) {
				return documentHandler.getTotalPageNum();
			} else {
				return 0;
			}
		} else {
			return pageCount;
		}
	}

	@Override
	public final synchronized void setStatusListener(OfficeStatusListener listener) {
		Log.e("SofficeSDK21Manager", " SofficeSDK21Manager: setStatusListener ");
		this.statusListener = listener;
	}

}
