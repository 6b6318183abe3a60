package com.tf.thinkdroid.common.util;

import android.content.Context;
import android.media.MediaScannerConnection;

/**
 * Keeps the media store in step with the files the suite writes.
 */
public final class MediaUriUtils {

	/**
	 * Has the media store read the given files again (a saved document, and the file it
	 * replaced).
	 */
	public static void updateMediaStore(Context context, String... paths) {
		MediaScannerConnection.scanFile(context.getApplicationContext(), paths, null, null);
	}
}
