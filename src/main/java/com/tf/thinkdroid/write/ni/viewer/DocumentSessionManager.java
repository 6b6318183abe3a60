/*
 * Ties one word processor activity to the DocumentSession for the document its intent names, and
 * answers from the intent's data and extras where that document comes from and what it is called.
 * The constructor opens the session, or a new-document session when the intent carries no uri.
 * dispose removes the session's directory, so it must come last. A real path given later through
 * setCachedFileRealpath takes precedence over the path read from the intent.
 */
package com.tf.thinkdroid.write.ni.viewer;

import android.content.Intent;
import android.net.Uri;

import com.thinkfree.io.DocumentSession;

import java.io.File;

/**
 * The word processor's document session: where the open document comes from (file, new,
 * template, online, OneDrive), its name, the session's temporary folder, and where it is saved.
 */
public class DocumentSessionManager {

	private final AbstractWriteActivity mActivity;

	private final DocumentSession mDocumentSession;

	private final String mFilePath;

	private String mCachedFileRealpath;

	private boolean mSaveOnline;

	public DocumentSessionManager(AbstractWriteActivity activity, Intent intent) {
		mActivity = activity;
		Uri uri = intent.getData();
		mFilePath = uri == null ? null : ("file".equals(uri.getScheme()) || uri.getScheme() == null ? uri.getPath() : null);
		mDocumentSession = uri == null ? DocumentSession.forNewDocument(System.currentTimeMillis())
				: DocumentSession.forUri(uri.toString());
		mDocumentSession.onStart();
	}

	public DocumentSession getDocumentSession() {
		return mDocumentSession;
	}

	/** The path of the document's file, or null when it isn't a file. */
	public String getFilePath() {
		return mCachedFileRealpath != null ? mCachedFileRealpath : mFilePath;
	}

	public String getFilename() {
		String path = getFilePath();
		// Without a file path the name comes from the activity's current intent, for example the
		// last segment of a content uri.
		if (path == null) {
			Uri uri = mActivity.getIntent().getData();
			path = uri == null ? null : uri.getLastPathSegment();
		}
		return path == null ? null : new File(path).getName();
	}

	public void setCachedFileRealpath(String realpath) {
		mCachedFileRealpath = realpath;
	}

	/** A new document: no file behind it yet. */
	public boolean isNewFile() {
		// && binds tighter than ||, so the extra alone makes it new; otherwise it takes both no
		// path and no uri.
		return mActivity.getIntent().getBooleanExtra("newfile", false) || getFilePath() == null && mActivity.getIntent().getData() == null;
	}

	/** A template (.dot, .dotx): saving it writes a new document. */
	public boolean isTemplateFile() {
		String name = getFilename();
		if (name == null) {
			return false;
		}
		// The English locale keeps the lower-casing independent of the device language; for
		// example Report.DOTX matches.
		name = name.toLowerCase(java.util.Locale.ENGLISH);
		return name.endsWith(".dot") || name.endsWith(".dotx");
	}

	public boolean isOnlineFile() {
		return mActivity.getIntent().getBooleanExtra("isOnlineFile", false);
	}

	public boolean is1DriveFile() {
		return mActivity.getIntent().getBooleanExtra("is1DriveFile", false);
	}

	/** Charts are not loaded by the engine: a document never waits for one. */
	public boolean isChartLoading() {
		return false;
	}

	public boolean isModified() {
		// A doc id of 0 or less means no document is loaded yet, so the engine is not asked.
		return mActivity.getDocId() > 0
				&& mActivity.getWriteInterface().isModified(mActivity.getDocType(), mActivity.getDocId());
	}

	public boolean isSaveOnline() {
		return mSaveOnline;
	}

	public void setSaveOnline(boolean online) {
		mSaveOnline = online;
	}

	/** The file the engine saves into before it is copied to its destination. */
	public String getTempSaveFilePath(String extension) {
		return new File(mDocumentSession.getTempDir(), "save." + extension).getAbsolutePath();
	}

	public void dispose() {
		mDocumentSession.clearSession();
	}
}
