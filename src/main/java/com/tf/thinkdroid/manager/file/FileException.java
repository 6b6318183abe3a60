/*
 * Checked exception that FileProvider.getChildren declares for listing failures.
 */
package com.tf.thinkdroid.manager.file;

public class FileException extends Exception {
	private int mErrorCode;
}
