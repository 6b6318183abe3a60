/*
 * Records the outcome of one save attempt, built once by the saver; only message may be set
 * afterwards.
 */
package com.thinkfree.document;

import com.tf.common.api.Document2;

/**
 * The result of saving a document: whether it succeeded, the format and file it was written to,
 * and on failure its code (1005/1006 no write access, 1007 cancelled, 1008 file system error,
 * 10000 nothing saved ...), message and cause. A silent failure shows the user no message.
 */
public class SaveResult {

	public final boolean success;
	public final Document2 document;
	public final int format;
	public final int code;
	public final String filePath;
	public final String fileName;
	public final boolean silent;
	public final Throwable exception;
	/** A message for the user, where the saver has one beside its exception's. */
	public String message;

	/**
	 * Takes every field by position; format and code are both ints, so callers must keep them in
	 * this order.
	 */
	public SaveResult(boolean success, Document2 document, int format, int code, String filePath, String fileName,
			boolean silent, Throwable exception) {
		this.success = success;
		this.document = document;
		this.format = format;
		this.code = code;
		this.filePath = filePath;
		this.fileName = fileName;
		this.silent = silent;
		this.exception = exception;
	}
}
