/*
 * Small file helpers shown to the user: a size check before a file is inserted, a short toast, and
 * a media scanner broadcast after a file is written.
 */
package com.tf.thinkdroid.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;

/**
 * Tells the user about files: whether a picture may be inserted (its size within the limit), and
 * the messages about them.
 */
public final class FileNotifier {

	/** The largest file a document takes in, in bytes. */
	public static final long MAX_INSERT_SIZE = 10L * 1024 * 1024;

	private FileNotifier() {
	}

	/** The file at the URI is no larger than MAX_INSERT_SIZE; a size that can't be read counts as allowed. */
	public static boolean isAllowedSize(Context context, Uri uri) {
		// getDocumentSize answers 0 for an unknown size, and 0 passes this check; the limit works
		// out to 10 x 1024 x 1024 = 10,485,760 bytes.
		return FileNameUtils.getDocumentSize(context.getContentResolver(), uri) <= MAX_INSERT_SIZE;
	}

	/** Shows the message with the given string id. */
	public static void showMessage(Context context, int messageId) {
		Toast.makeText(context, messageId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Announces a file just written to the system, so that other applications see it.
	 */
	@SuppressWarnings("deprecation")
	public static void notifyFile(Context context, String path) {
		// ACTION_MEDIA_SCANNER_SCAN_FILE is deprecated, hence the suppressed warning; the
		// broadcast asks the media scanner to index the file so that pickers and galleries list
		// it.
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path)));
		context.sendBroadcast(intent);
	}
}
