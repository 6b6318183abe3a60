/*
 * Holds the outcome of an open as immutable public fields that listeners read directly. It
 * describes successes too: succeeded tells which, and the full constructor supplies the document
 * and filter type. The short constructor records a failure with no document, no cause and filter
 * type -1, the value DocumentContext also uses for a format not known yet.
 */
package com.tf.common.framework.documentloader;

import com.tf.common.api.Document2;

/**
 * The result of opening a document: whether it succeeded and, if not, the error code (1001
 * unknown format, 1002 not supported, 1003 invalid version, 1006 failure, 1008-1010 cancelled,
 * 10000 read error, 50000 DRM ...) and its cause.
 */
public class DocumentOpenFailure {

	/** The open was given up before the document was read. */
	public static final int FAIL_UNFINISHED_ALL = 1006;

	public final boolean succeeded;
	public final Document2 document;
	public final int filterType;
	public final int errorCode;
	public final Throwable cause;

	public DocumentOpenFailure(boolean succeeded, Document2 document, int filterType, int errorCode, Throwable cause) {
		this.succeeded = succeeded;
		this.document = document;
		this.filterType = filterType;
		this.errorCode = errorCode;
		this.cause = cause;
	}

	/** A failure with the code and nothing else known. */
	public DocumentOpenFailure(int errorCode) {
		this(false, null, -1, errorCode, null);
	}
}
