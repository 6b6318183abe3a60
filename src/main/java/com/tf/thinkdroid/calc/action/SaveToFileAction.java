/*
 * Saves a copy of the opened document to a location the user picks, in two passes through doIt.
 * The first pass, with no result code, launches a save-as screen for a result, using this action's
 * ID as the request code. The second pass, with RESULT_OK, copies the bytes from the viewer's
 * launch URI to the chosen path. Any other result code does nothing.
 */
package com.tf.thinkdroid.calc.action;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;

import com.tf.common.framework.context.DocumentContext;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.CalcActionController;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.util.CalcLog;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.util.FileNameUtils;
import com.tf.thinkdroid.common.util.IntentUtil;
import com.thinkfree.io.IOUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * SaveToFileAction
 */
public final class SaveToFileAction extends CalcActionController {
			
	public SaveToFileAction(TFActivity activity, int actionID) {
		super(activity, actionID);
	}
	
	@Override
	protected void doIt(ActionParams params) {
		// A null result code means the action was triggered directly rather than by a returning
		// activity result.
		final Integer resultCode = getExtraResultCode(params);

		if (resultCode == null) {
			CalcViewerActivity tvActivity = getCalcActivity();
			final DocumentContext documentContext = DocumentContext.getContext(tvActivity.getBook());
			String filePath = documentContext.getFilePath();
			// The save-as screen starts from an initial path derived from the document's current
			// file path.
			String initPath = FileNameUtils.getInitPath(filePath);
			Intent intent = IntentUtil.createSaveAsIntent(filePath, initPath, tvActivity, 0);
			IntentUtil.startForResult(tvActivity, intent, getActionID());
		} else if (resultCode == Activity.RESULT_OK) {
			CalcViewerActivity tvActivity = getCalcActivity();
			Intent data = getExtraIntent(params);
			// The "selected_dir" extra is used as the full path of the target file.
			String filePath = data.getStringExtra("selected_dir");
			ContentResolver contentResolver = tvActivity.getContentResolver();
			Intent intent = tvActivity.getIntent();
			Uri dataUri = intent.getData();
			File targetFile = new File(filePath);
			DocumentContext context = DocumentContext.getContext(tvActivity.getBook());
			// The copy is read from the URI the viewer was opened with, not written from the
			// in-memory workbook.
			InputStream is = IntentUtil.openDocument(contentResolver, dataUri, context.getSession()).getInputStream();
			BufferedOutputStream os = null;

			try {
				// FileOutputStream creates the file or overwrites an existing file at that path.
				os = new BufferedOutputStream(new FileOutputStream(targetFile));
				IOUtils.copy(is, os);
				String msg = tvActivity.getString(R.string.msg_saved_to, targetFile.getAbsolutePath());
				tvActivity.showToastMessage(msg);
			} catch (IOException e) {
				CalcLog.error("error on saving document", e);
				String msg = tvActivity.getString(R.string.msg_failed);
				tvActivity.showToastMessage(msg);
			} finally {
				// Both streams are closed whether the copy succeeded or failed.
				IOUtils.closeQuietly(is);
				IOUtils.closeQuietly(os);
			}
		}
	}
}
