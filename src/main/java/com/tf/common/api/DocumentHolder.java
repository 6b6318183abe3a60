/*
 * Declares what the framework needs from an activity holding an open document so it can import,
 * label and describe that document.
 */
package com.tf.common.api;

import com.tf.common.framework.documentloader.DocumentHost;

import java.util.List;

/** What holds an open document: a module's activity. */
public interface DocumentHolder extends ContextOwner {

	Document2 getDocument();

	/** The kind of module: 1 spreadsheet, 2 word processor, 3 presentation. */
	int getType();

	boolean isEditor();

	String getApplicationName();

	/** The host that imports this holder's documents. */
	DocumentHost createDocumentImporter();

	/** The listeners told of an import's result. */
	List createDocumentImportResultListener();

	/**
	 * May give a descriptor whose codes name the recognized but unsupported content of this
	 * holder's documents.
	 */
	UnsupportedDataDescriptor getUnSupportedDataDescriptor();
}
