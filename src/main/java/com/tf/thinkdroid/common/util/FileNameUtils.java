package com.tf.thinkdroid.common.util;

import android.content.Context;

import java.io.File;

/**
 * Where the application keeps its files, and file name helpers.
 */
public final class FileNameUtils {

	/**
	 * The folder in the application's private storage that holds the fonts the documents use.
	 */
	public static String getFontStoragePath(Context context) {
		return new File(context.getFilesDir(), "fonts").getAbsolutePath();
	}
}
