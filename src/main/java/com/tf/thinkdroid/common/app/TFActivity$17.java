package com.tf.thinkdroid.common.app;

/**
 * Background thread that imports the document named by the activity intent.
 */
final class TFActivity$17 extends java.lang.Thread {
	final com.tf.thinkdroid.common.app.TFActivity this$0;

	TFActivity$17(com.tf.thinkdroid.common.app.TFActivity this$0, java.lang.String name)
    {
        super(name);
        this.this$0 = this$0;
    }

	@Override
	public final void run()
    {
        java.lang.String documentName = null;
        com.tf.base.measure.Measure.mark("INIT_OPEN", com.tf.thinkdroid.common.app.TFActivity.class.getName() + ".unifiedLoad-start");
        com.tf.common.api.DocumentHolder token = this.this$0;
        com.tf.common.framework.documentloader.DocumentHost documentImporter = token.createDocumentImporter();
        android.content.Intent intent = this.this$0.getIntent();
        android.net.Uri uri = intent.getData();
        boolean isNewFile = intent.getBooleanExtra("newfile", false);
        boolean isTemplate = intent.getBooleanExtra("templatefile", false);
        java.lang.String documentDisplayName = intent.getStringExtra("file_display_name");
        java.util.List resultListeners = token.createDocumentImportResultListener();
        com.tf.common.framework.documentloader.DocumentLoader documentLoader = com.tf.common.framework.documentloader.DocumentLoaderFactory.getDocumentLoader(this.this$0);
        // With no loader for this activity, nothing is imported and the end measurement is not
        // logged.
        if (documentLoader != null) {
            java.lang.String documentPath;
            if (isNewFile) {
                // New files have no source path; the importer receives null.
                documentPath = null;
            } else {
                documentPath = uri.toString();
            }
            // For a new file the URI, when present, only supplies the name and must be a file URI
            // for the File constructor.
            if (isNewFile && uri != null) {
                java.net.URI fileURI = java.net.URI.create(uri.toString());
                documentName = new java.io.File(fileURI).getName();
            }
            // Only "file" URIs are turned into filesystem paths; other schemes pass through as URI
            // strings.
            if (documentPath != null && documentPath.startsWith("file")) {
                try {
                    java.net.URI fileURI = java.net.URI.create(documentPath);
                    java.io.File file = new java.io.File(fileURI);
                    documentName = file.getName();
                    // If URI parsing or the File constructor fails, the fallback below cuts a
                    // 7-character prefix instead.
                    documentPath = file.getAbsolutePath();
                } catch (java.lang.Exception ue) {
                    // strip the "file://" prefix
                    documentPath = documentPath.substring(7, documentPath.length());
                    java.io.File file = new java.io.File(documentPath);
                    documentName = file.getName();
                }
            }
            if (com.tf.base.DebugLog.isDebug()) {
                android.util.Log.d("Thinkdroid", "intent Document Name : " + documentDisplayName);
            }
            // A display name from the intent takes priority over the name taken from the path.
            java.lang.String nameString = documentDisplayName;
            if (nameString == null) {
                nameString = documentName;
            }
            // The result of this lookup is discarded.
            this.this$0.getIntent().getStringExtra("local_contenturi_realpath");
            documentLoader.importDocument(documentImporter, documentPath, resultListeners, nameString, isTemplate, "");
            com.tf.base.measure.Measure.mark("INIT_OPEN", com.tf.thinkdroid.common.app.TFActivity.class.getName() + ".unifiedLoad-end");
        }
    }
}
