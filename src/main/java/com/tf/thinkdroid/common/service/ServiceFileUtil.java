/*
 * Reads a path's lower-cased extension and decides from it whether a page image can be written
 * there.
 */
package com.tf.thinkdroid.common.service;

import java.util.Locale;

/**
 * File name checks of the office service.
 */
public class ServiceFileUtil {

	/**
	 * Only a dot after the last slash counts, so "dir.v2/file" gives "" and "a/b.PNG" gives "png";
	 * null or a trailing dot gives "".
	 */
	static String getExtension(String path) {
		if (path == null) {
			return "";
		}
		int slash = path.lastIndexOf('/');
		int dot = path.lastIndexOf('.');
		return dot > slash ? path.substring(dot + 1).toLowerCase(Locale.US) : "";
	}

	/** Whether a page can be written to this path as an image: PNG, JPEG or WebP. */
	public static boolean canPrepareImage(String path) {
		String ext = getExtension(path);
		return ext.equals("png") || ext.equals("jpg") || ext.equals("jpeg") || ext.equals("webp");
	}

	/** Annotations are drawn into page images written to a file. */
	public static boolean isAnnotationSupported(String path) {
		return canPrepareImage(path);
	}
}
