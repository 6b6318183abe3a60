/*
 * Records an office service client's flow in one object. bind creates and binds OfficeBaseService
 * for a document type, and onServiceConnected keeps the binder and registers this object as its
 * listener. Every listener callback then appends one line to results. The office field is null
 * before connection and after disconnection, so tasks can be asked only between those two
 * callbacks. A reader can take lines from the blocking queue in arrival order as the callbacks
 * come in.
 */
package com.tf.thinkdroid.common.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.IBinder;

import com.samsung.android.sdk.office.aidl.OfficeAidlStub;
import com.samsung.android.sdk.office.aidl.OfficeStatusListener;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * How a client of the Samsung office SDK uses the office task service: it binds the service for
 * a type of document, sets its status listener on the binder it gets, and asks for tasks (open,
 * extractPage, createNew, insertImage, save, close); each task's result comes to the listener,
 * kept here as a line ("opened 0", "extracted 0 1 /path.png" ...).
 */
public class OfficeServiceExample implements ServiceConnection, OfficeStatusListener {

	/** The tasks' results in the order they came */
	public final LinkedBlockingQueue<String> results = new LinkedBlockingQueue<String>();

	/** The service's binder once it is connected */
	public OfficeAidlStub office;

	public void bind(Context context, int documentType) {
		Intent intent = new Intent(context, OfficeBaseService.class);
		// The document type travels as an extra, so the service reads it from the binding intent.
		intent.putExtra(OfficeBaseService.EXTRA_DOCUMENT_TYPE, documentType);
		// BIND_AUTO_CREATE creates the service if it is not running. The binder arrives later in
		// onServiceConnected, not from this call.
		context.bindService(intent, this, Context.BIND_AUTO_CREATE);
	}

	public void onServiceConnected(ComponentName name, IBinder binder) {
		// The cast holds only when service and client share a process, because only then is the
		// binder the stub object itself rather than a proxy.
		office = (OfficeAidlStub) binder;
		// The listener is set as soon as the binder arrives, so the results of tasks asked
		// afterwards reach this object.
		office.setStatusListener(this);
	}

	public void onServiceDisconnected(ComponentName name) {
		// From here on, office is null until the next connection.
		office = null;
	}

	public void onDocumentOpened(int status) {
		results.add("opened " + status);
	}

	public void onPageExtracted(int status, int page, Bitmap bitmap, String imagePath, List hyperlinks, int sheetNum,
			int sheetPage) {
		// A bitmap result is logged only as the word bitmap; otherwise the image path is logged,
		// and it may be null. Hyperlinks and sheet numbers are not recorded. Example line:
		// "extracted 0 1 /path.png".
		results.add("extracted " + status + " " + page + " " + (bitmap != null ? "bitmap" : imagePath));
	}

	public void onDocumentCreated(int status) {
		results.add("created " + status);
	}

	public void onImageInserted(int status, int page) {
		results.add("inserted " + status + " " + page);
	}

	public void onDocumentSaved(int status) {
		results.add("saved " + status);
	}

	public void onDocumentClosed(int status) {
		results.add("closed " + status);
	}
}
