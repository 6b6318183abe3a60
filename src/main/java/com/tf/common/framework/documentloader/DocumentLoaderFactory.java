/*
 * Returns a new DocumentLoader on every call; no loader is cached or shared between calls.
 */
package com.tf.common.framework.documentloader;

import com.tf.common.api.DocumentHolder;

/** Gives the loader that opens a holder's documents through the host the holder makes. */
public final class DocumentLoaderFactory {

	private DocumentLoaderFactory() {
	}

	public static DocumentLoader getDocumentLoader(DocumentHolder holder) {
		return new DocumentLoader();
	}
}
