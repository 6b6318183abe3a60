/*
 * Tells the platform's media store about files the suite writes or removes. Paths go to the media
 * scanner, and entries are deleted through the content resolver.
 */
package com.tf.thinkdroid.common.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * Keeps the media store in step with the files the suite writes.
 */
public final class MediaUriUtils {

	/**
	 * Has the media store read the given files again (a saved document, and the file it
	 * replaced).
	 */
	public static void updateMediaStore(Context context, String... paths) {
		// The application context keeps the scanner connection from holding on to a screen; the
		// scan runs asynchronously, and with no callback its result is never reported back.
		MediaScannerConnection.scanFile(context.getApplicationContext(), paths, null, null);
	}

	/**
	 * Removes the media entry (and the file it stands for), as when a photo was not taken.
	 */
	public static void delete(Context context, Uri uri) {
		context.getContentResolver().delete(uri, null, null);
	}
}
