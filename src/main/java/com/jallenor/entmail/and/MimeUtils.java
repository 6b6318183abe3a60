/*
 * Maps a path's file extension to a MIME type through Android's MimeTypeMap.
 */
package com.jallenor.entmail.and;

import android.webkit.MimeTypeMap;

/**
 * Utility methods for getting MIME type information.
 * 
 */
public final class MimeUtils {

	public static String getMimeType(String path) {
		String result = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(path));
		if (result == null || result.length() == 0) {
			result = "*/*";
		}
		return result;
	}
}
