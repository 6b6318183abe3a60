package com.tf.common.framework.documentloader;

import com.tf.common.api.Document2;

/** Told by the {@link DocumentLoader} as it imports a document. */
public interface DocumentImportListener {

	/** The document and its context are made; its binary is not read yet. */
	void onDocumentCreated(Document2 document);

	/** The document's binary is read. */
	void onDocumentLoaded(Document2 document);
}
