package com.tf.common.api;

/**
 * A document of one of the modules (a workbook, a presentation ...). Its state beside the model
 * (path, session, flags) is kept in its {@link com.tf.common.framework.context.DocumentContext}.
 */
public interface Document2 {

	/** The kind of document: 1 spreadsheet, 2 word processor, 3 presentation. */
	int getDocType();

	/** Releases what the document holds. */
	void dispose();
}
