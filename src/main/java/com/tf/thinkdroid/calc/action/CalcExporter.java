/*
 * Starts background exports of the viewer's workbook and can hand the resulting file to a share
 * intent. Both export methods first cancel the active sheet's pending cell parsing. They then
 * create a new BlipBuilder, keep it in exportTask, attach a PrintListener with the target name and
 * path, and run it with the one shared progress dialog. sendMail reads exportTask.resultFiles, so
 * it depends on an export having been started first, and it does nothing while shareMode is set.
 */
package com.tf.thinkdroid.calc.action;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;

import com.tf.base.FeatureFlags;
import com.tf.common.framework.context.DocumentContext;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.util.CalcLog;
import com.tf.thinkdroid.common.provider.TFFileProvider;
import com.tf.thinkdroid.common.util.AuthorityUtil;
import com.tf.thinkdroid.common.util.FileNameUtils;
import com.tf.thinkdroid.common.util.IntentUtil;

import java.io.File;

/**
 * CalcExporter
 */
public final class CalcExporter {

	/**
	 * The most recent export task; each export call replaces it, and onCancel and sendMail act on
	 * whichever task is stored here.
	 */
	public BlipBuilder exportTask;
	
	public ProgressDialog progressDialog;

	public boolean shareMode;

	public CalcViewerActivity activity;

	public CalcExporter(CalcViewerActivity _activity) {
		activity = _activity;
		// The anonymous subclass defines onCancel to cancel the current exportTask with
		// interruption allowed.
		progressDialog = new ProgressDialog(activity) {

			public boolean onCancel() {
				exportTask.cancel(true);
				return false;
			}
		};
		// Not cancelable, so the back key does not dismiss the dialog while an export runs.
		progressDialog.setCancelable(false);
	}

	public void exportToFile(String path, String name) {
		if (name == null || path == null) {
			String fileName = getDocumentName();
			// With no name or path given, the document name's extension is replaced by ".pdf", for
			// example "book.xlsx" becomes "book.pdf" in the save directory. A name without a dot
			// simply gets ".pdf" appended.
			name = (fileName.lastIndexOf(".") >= 0
					? fileName.substring(0, fileName.lastIndexOf(".")) : fileName)+".pdf";
			path = FileNameUtils.getSaveDirectory(activity) + name;
		}
		
		Workbook2 book2 = activity.getBook();
		// Stops any cell parsing still in progress on the active sheet before the export task
		// reads the book.
		book2.getActiveSheet().cellParsingTaskGroup.cancel();
		exportTask = new BlipBuilder(book2);
		// Format 1 marks this as a PDF export; PrintListener.ShowProgressTask shows an indeterminate progress
		// dialog for any format other than 0.
		exportTask.format = 1;
		exportTask.addListener(new PrintListener(this, name, path, true));
		exportTask.execute(activity, path, Boolean.TRUE, 0, 0, progressDialog);
	}
	
	public void exportFormat(int format, int option) {
		String name = getDocumentName();
		
		// Format 1 swaps the extension for ".zip", for example "book.xlsx" becomes "book.zip".
		// Only this format passes true as the PrintListener's last argument, the same value the
		// PDF export passes.
		if (format == 1) {
			name = name.substring(0, name.lastIndexOf(".")) + ".zip";
		}
		
		String path = FileNameUtils.getSaveDirectory(activity) + name;
		
		// 진행 중인 셀 파싱 작업을 취소한다.
		Workbook2 book2 = activity.getBook();
		book2.getActiveSheet().cellParsingTaskGroup.cancel();
		
		exportTask = new BlipBuilder(book2);
		// Format 0 keeps this apart from the PDF path of exportToFile; the requested format and
		// option go to the task in exportType and exportOption.
		exportTask.format = 0;
		exportTask.exportType = format;
		exportTask.exportOption = option;
		exportTask.addListener(new PrintListener(this, name, path, (format == 1)));
		exportTask.execute(activity, path, Boolean.TRUE, 0, 0, progressDialog);
	}

	public String getDocumentName() {
		// The name comes from the DocumentContext tied to the current book, so it includes the
		// original extension that both export methods strip.
		DocumentContext documentContext = DocumentContext.getContext(activity.getBook());
		
		return documentContext.getFileName();
	}

	// Attaches the exported file to a mail intent.
	void sendMail(String fileName, String filePath) {
		File file = new File(filePath);
		// With the file-provider flag on, the file is shared as a content URI and the receiving
		// app is given read permission; otherwise a plain file URI is used.
		if (FeatureFlags.useFileProvider()) {
			Uri uri = TFFileProvider.getUriForFile(activity, AuthorityUtil.getAuthority(activity), file);
			Intent intent;
			try {
				// Returns without sharing when the export produced no result files or when share
				// mode is on. Any exception while building the intent is logged and also ends the
				// call.
				if (exportTask.resultFiles.size() <= 0 || shareMode) {
					return;
				}
				intent = IntentUtil.createShareIntent(activity, uri, fileName);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			} catch (Exception e) {
				e.printStackTrace();
				CalcLog.error("failed to send mail", e);
				return;
			}
			IntentUtil.startActivity(activity, intent);
		} else {
			Uri uri = Uri.fromFile(file);
			Intent intent;
			try {
				if (exportTask.resultFiles.size() <= 0 || shareMode) {
					return;
				}
				intent = IntentUtil.createShareIntent(activity, uri, fileName);
			} catch (Exception e) {
				e.printStackTrace();
				CalcLog.error("failed to send mail", e);
				return;
			}
			IntentUtil.startActivity(activity, intent);
		}
	}
}
