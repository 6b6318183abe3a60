/*
 * Loads the document named by the activity's launching intent into the slide controller. The
 * intent's data URI names the document, and its newfile and templatefile extras mark new and
 * template documents. For an existing document the first slide view is prepared and the import
 * listener is told that a command started before loading. After loading, the session is attached
 * and the action type is set to nothing.
 */
package com.tf.thinkdroid.show.action;

import android.content.Intent;
import android.net.Uri;

import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.AndroidDocumentSession;
import com.tf.thinkdroid.common.util.IntentUtil;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.SlideController;
import com.tf.thinkdroid.show.SnapshotManager;

/**
 * Opens a document which is specified by an intent and displays its contents.
 */
public final class OpenDocumentAction extends ShowAction {

	public OpenDocumentAction(ShowActivity show_activity, int actionId) {
		super(show_activity, actionId);
	}
	
	@Override
	protected final boolean handleWithoutIntent(ActionParams params) {
		ShowActivity activity = getShowActivity();
		Intent intent = activity.getIntent();
		Uri uri = intent.getData();

		boolean newfile = intent.getBooleanExtra("newfile", false);
		boolean templatefile = intent.getBooleanExtra("templatefile", false);

		AndroidDocumentSession session = new AndroidDocumentSession(activity, uri.toString());
		String documentPath;

		// A file URI is resolved to a path straight from the intent; any other scheme is opened
		// through the session.
		if (uri.getScheme().equals("file")) {
			documentPath = IntentUtil.getFilePath(getShowActivity().getContentResolver(), getShowActivity().getIntent());
		} else {
			// The opened binary is cast to FileRoBinary, and its backing file's absolute path is
			// what the controller loads.
			documentPath = ((com.thinkfree.io.FileRoBinary) IntentUtil.openDocument(getShowActivity().getContentResolver(), uri, session))
					.srcFile.getAbsolutePath();
		}
		
		SnapshotManager.init(activity);
		
		if (newfile == false && templatefile == false) {
			activity.changeFirstSlideView();
			
			activity.getImportExportListener().onCommandStarted(null);
		}
		
		SlideController core = activity.getCore();
		core.load(session, documentPath, newfile, templatefile, activity, null);
		if(activity != null) {
			core.getDocumentHolder().session.onAttach();
		} else {
			core.getDocumentHolder().session.onDetach();
		}

		setExtraActionType(params, ShowAction.ShowActionType.NOTHING.toString());
		
		return false;
	}
	
	
}
