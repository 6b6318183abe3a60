package com.tf.common.util;

/**
 * Facts about the platform build the suite runs on, read from the system properties (which
 * TFApplication also fills from tfdebug.prop).
 */
public final class PlatformUtil {

	/**
	 * Whether the platform keeps large working copies of documents, so that more free storage
	 * must be left before a document is opened (property "tfo.storage.large").
	 */
	public static boolean isLargeStorageRequired() {
		return Boolean.getBoolean("tfo.storage.large");
	}
}
