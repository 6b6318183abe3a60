package com.tf.thinkdroid.show.action;

import android.content.Intent;
import android.net.Uri;

import com.tf.common.framework.context.DocumentContext;
import com.tf.thinkdroid.common.util.IntentUtil;
import com.tf.thinkdroid.common.util.MimeUtil;
import com.tf.thinkdroid.show.ShowActivity;

import java.io.File;

/**
 * Sends the current document.
 */
public final class SendDocumentAction extends ShowAction {
	
	public SendDocumentAction(ShowActivity show_activity, int actionId) {
		super(show_activity, actionId);
	}
	
	@Override
	protected final Intent createIntent() {
		ShowActivity show_activity = getShowActivity();
		// Shares the file at the document's stored path, with the MIME type of its file name.
		final String documentPath = DocumentContext.getContext(show_activity.getDocument()).getFilePath();
		final File file = new File(documentPath);
		final String mimetype = MimeUtil.getMimeType(documentPath);

		return IntentUtil.createSendIntent(show_activity, mimetype, null, Uri.fromFile(file));
	}
}
