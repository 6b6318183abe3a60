/*
 * Receives document command callbacks and turns them into activity-side work: debug measurement
 * marks, a wake lock around saving, and UI tasks posted to the activity's handler. The context
 * must be a TFActivity, since most callbacks cast it. The wake lock is acquired in
 * onCommandExecuted and released by onCommandFailed, notifyStop or onDocumentOpened. The
 * progressDialog field and the static sessionPath are shared with ShowSaveProgressTask,
 * ExportFinishTask and SaveFailedTask, which create, dismiss and clear them.
 */
package com.tf.thinkdroid.common.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;

import com.tf.base.DebugLog;
import com.tf.base.measure.Measure;
import com.tf.common.api.Document2;
import com.tf.common.framework.context.DocumentContext;
import com.tf.thinkdroid.common.util.DebugTrace;
import com.tf.thinkdroid.common.util.DisplayUtils;
import com.tf.thinkdroid.common.util.MediaUriUtils;
import com.tf.thinkdroid.sdk.receiver.OfficeSDKBroadCastUtil;

import java.io.File;

public class ImportExportListener implements AppEventListener {
	
	/** the progress dialog for drawing progressbar. */
	ProgressDialog progressDialog;
	
	/**
	 * Static, so one value is shared by all listener instances; set when an SDK save starts and
	 * cleared by ExportFinishTask.
	 */
	static String sessionPath = null;
	
	/** The Context */
	Context context;
	
	/**
	 * A WakeLock held while saving.
	 * This is created in this object, for convenience.
	 */
	private PowerManager.WakeLock wakeLock;
	
	/** Constructor */
	public ImportExportListener(Context context) {
		this.context = context;
		// Created once per listener and reused for every save.
		this.wakeLock = DisplayUtils.createWakeLock(context);
	}
	
	/** Prepares the activity before a document is imported. */
	@Override
	public void onCommandStarted(Document2 doc) {
		Log.d("DIEListener", "onBeforeImport-start");
		
		if (DebugLog.isDebug()) {
			Measure.mark("INIT_OPEN",
					ImportExportListener.class.getName() + ".onBeforeImport-start");
		}
		
		TFActivity activity = (TFActivity)context;
		
		// Runs the motion-provider lookup on the UI thread, then reschedules all idle timers.
		activity.runOnUiThread(new MotionProviderTask(activity));
		
		activity.rescheduleAllIdleTimer();
		
		if (DebugLog.isDebug()) {
			Measure.mark("INIT_OPEN",
					ImportExportListener.class.getName() + ".onBeforeImport-end");
		}
		Log.d("DIEListener", "onBeforeImport-end");
	}
	

	/** Acquires the wake lock and shows the saving progress dialog. */
	@Override
	public final void onCommandExecuted(Document2 document2, String tempPath, String fallbackName, boolean incompleteImport) {
		if (DebugLog.isDebug()) {
			Measure.mark("INIT_OPEN",
					ImportExportListener.class.getName() + ".onBeforeExport");
		}

		TFActivity activity = (TFActivity)context;
		
		DisplayUtils.acquireWakeLock(wakeLock);
		
		if(TFActivity.mSdkConfig.isSDKInterface){
			// Records the document's file path before saving so ExportFinishTask can report it
			// alongside the saved path.
			ImportExportListener.sessionPath = DocumentContext.getContext(document2).getFilePath();
			OfficeSDKBroadCastUtil.onSaveing(context);
		}
		
		// The arguments map tempPath to the dialog's path, incompleteImport to its saveAs flag and
		// fallbackName to its file name, and these choose the message ShowSaveProgressTask shows.
		activity.getHandler().post(new ShowSaveProgressTask(this,document2,activity,tempPath,incompleteImport,fallbackName));
	}
	
	/**
	 * Releases the wake lock when importing fails.
	 */
	@Override
	public void onCommandFailed(Document2 doc, String path, int dialogMessageId, Throwable throwable) {
		if (DebugLog.isDebug()) {
			Measure.mark("INIT_OPEN",
					ImportExportListener.class.getName() + ".onImportError");
		}
		
		DisplayUtils.releaseWakeLock(wakeLock);
	}

	@Override
	public void onCommandCancelled(Document2 session) {
		if (DebugLog.isDebug()) {
			Measure.mark("INIT_OPEN",
					ImportExportListener.class.getName() + ".onFirstShown");
		}
	}


	@Override
	public void onCommandCompleted(Document2 session) {
		if (DebugLog.isDebug()) {
			Measure.mark("INIT_OPEN",
					ImportExportListener.class.getName() + ".onModelLoadCompleted");
		}
		
		final TFActivity activity = (TFActivity)context;
		final View view = activity.findViewById(android.R.id.content);
		if (view != null) {
			view.setTag("onModelLoadCompleted");
		}
	}


	@Override
	public void onCommandSkipped(Document2 session) {
		if (DebugLog.isDebug()) {
			Measure.mark("INIT_OPEN",
					ImportExportListener.class.getName() + ".onEditable");
		}
		DebugTrace.dump();
		final TFActivity activity = (TFActivity)context;
		// A new AutoSaveIdleTimer is registered on each call, so interval saving follows the
		// activity's idle timer from here on.
		final IdleTimeoutAction idleTimeoutAction = new AutoSaveIdleTimer(activity);
		activity.registerIdleTimer(idleTimeoutAction);
	}


	@Override
	public final void notifyStart() {
		if (DebugLog.isDebug()) {
			Measure.mark("INIT_OPEN",
					ImportExportListener.class.getName() + ".onPreviewShown");
		}
	}


	@Override
	public final void notifyStop() {
		if (DebugLog.isDebug()) {
			Measure.mark("INIT_OPEN",
					ImportExportListener.class.getName() + ".onExportError");
		}
		TFActivity activity = (TFActivity)context;
		
		if(TFActivity.mSdkConfig.isSDKInterface){
			// 갑자기 notifyStop 에 떨어질때 Intent 던지기.
			OfficeSDKBroadCastUtil.onSaveError(context);
		}
		
		// The dialog dismissal and failure toast wait for the handler, while the wake lock is
		// released at once.
		activity.getHandler().post(new SaveFailedTask(this));
		DisplayUtils.releaseWakeLock(wakeLock);
	}

	/** Report the end of exporting file. */
	@Override
	public final void onDocumentOpened(DocumentContext documentSession, String path, String fallbackName, int documentType, boolean modified, boolean readOnly, boolean untitled) {
		Log.d("DIEListener", "start onExported");
		Log.d("DIEListener", "path is.. " + path);
		if (DebugLog.isDebug()) {
			Measure.mark("INIT_OPEN",
					ImportExportListener.class.getName() + ".onExported-start");
		}
		DisplayUtils.releaseWakeLock(wakeLock);
		documentSession.getFilePath();

		// Example: an unmodified, writable document of type 11 gets the same two-path media store
		// update as a modified one; an unmodified read-only or other-type document uses the
		// single-path form.
		if (modified) {
			MediaUriUtils.updateMediaStore(this.context, path, path);
		} else {
			if (!readOnly && (documentType == 11)) {
				MediaUriUtils.updateMediaStore(this.context, path, path);
			} else {
				MediaUriUtils.updateMediaStore(this.context, path);
			}
		}
		
		TFActivity activity = (TFActivity) context;
		// A copy of the current intent gets the saved file's URI, so later reads of getIntent see
		// the new location.
		Intent intent = new Intent(activity.getIntent());
		intent.setData(Uri.fromFile(new File(path)));
		activity.setIntent(intent);
		activity.getHandler().post(new ExportFinishTask(this,activity,path,documentSession,fallbackName,untitled));

		if (DebugLog.isDebug()) {
			Measure.mark("INIT_OPEN",
					ImportExportListener.class.getName() + ".onExported-end");
		}
		DebugTrace.dump();
		Log.d("DIEListener", "end onExported");
	}
}
