/*
 * Responds to document events for the slide viewer. On creation it prepares snapshot and bitmap
 * storage and then posts view setup to the activity. On load it passes the document's path,
 * password, recovery flag and filter type to the activity core. The posted task uses the document
 * context captured at creation to decide whether completion is reported.
 */
package com.tf.thinkdroid.show;

import com.tf.common.api.Document2;
import com.tf.common.framework.context.DocumentContext;
import com.tf.common.framework.documentloader.DocumentImportListener;
import com.tf.show.doc.ShowDoc;

/**
 * DocumentImportListener class
 */
public final class ShowDocumentImportListener implements
        DocumentImportListener {
    /** The ShowActivity */
    ShowActivity activity;

    public ShowDocumentImportListener(ShowActivity activity) {
        this.activity = activity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDocumentCreated(Document2 doc) {
        ShowLog.logCheckTime("[ShowDocumentImportListener] loadStart");
        final DocumentContext context = DocumentContext.getContext(doc);

        if (activity.useSnapshot()) {
            SnapshotManager.init(activity);
        }

        // initialize SlideBitmapStorage
        SlideBitmapStorage.initBitmapStorage(activity);

        if (activity.hasSnapshot()) {
            // initialize the size information from doc.
            activity.initSizeInformationFromDocument();
        }

		// initialize UI components in UI thread.
		activity.post(new Runnable() {
			public void run() {
				activity.initializeView();
				// change first slide view.
				activity.changeFirstSlideView();
				if (!context.isRecoveryMode()) {
					activity.getImportExportListener().onCommandCompleted(doc);
				}
			}
		});
	}

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDocumentLoaded(Document2 doc) {
        DocumentContext dc = DocumentContext.getContext(doc);
        String password = dc.getPassword();
        activity.getCore().onDocumentImported(dc.getFilePath(), password, dc.isRecoveryMode(), dc.getFilterType(), activity, (ShowDoc) doc);
    }
}
