/*
 * Receives the import's outcome as a DocumentOpenFailure, which also carries success.
 */
package com.tf.common.framework.documentloader;

/** Told of the result of a document's import. */
public interface DocumentImportResultListener {

	void onLoadFinished(DocumentOpenFailure result);
}
