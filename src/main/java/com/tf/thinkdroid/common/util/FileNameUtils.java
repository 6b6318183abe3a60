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

	/**
	 * The text after the last dot of the file name, without the dot; "" when there is none.
	 */
	public static String getExtension(String fileName) {
		if (fileName == null) {
			return "";
		}
		int dot = fileName.lastIndexOf('.');
		int separator = fileName.lastIndexOf(File.separatorChar);
		return dot > separator ? fileName.substring(dot + 1) : "";
	}

	/**
	 * The file name without its last dot and extension.
	 */
	public static String removeExtension(String fileName) {
		int dot = fileName.lastIndexOf('.');
		int separator = fileName.lastIndexOf(File.separatorChar);
		return dot > separator ? fileName.substring(0, dot) : fileName;
	}

	/** Characters no file system of the devices takes in a name. */
	private static final String INVALID_FILE_NAME_CHARS = "\\/:*?\"<>|";

	/**
	 * Whether the name can be given to a file or folder: not empty, not "." or "..", and without
	 * control characters or any of \\ / : * ? " < > |.
	 */
	public static boolean isValidFileName(String name) {
		if (name == null || name.length() == 0 || name.equals(".") || name.equals("..")) {
			return false;
		}
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if (c < 0x20 || c == 0x7f || INVALID_FILE_NAME_CHARS.indexOf(c) >= 0) {
				return false;
			}
		}
		return true;
	}
}
