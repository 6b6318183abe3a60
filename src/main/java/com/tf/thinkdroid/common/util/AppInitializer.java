/*
 * Creates the font folder under the application's private files when it is missing and keeps its
 * absolute path in a static field, which stays null until initialize first runs.
 */
package com.tf.thinkdroid.common.util;

import android.content.Context;

import java.io.File;

/**
 * Prepares the folders the application works in when it starts: the font folder that the font
 * set-up fills and the renderers read.
 */
public final class AppInitializer {

	private static String fontDirectory;

	public static synchronized void initialize(Context context) {
		File fonts = new File(FileNameUtils.getFontStoragePath(context));
		if (!fonts.isDirectory()) {
			fonts.mkdirs();
		}
		fontDirectory = fonts.getAbsolutePath();
	}

	/**
	 * The font folder, once initialize has run.
	 */
	public static String getFontDirectory() {
		return fontDirectory;
	}
}
