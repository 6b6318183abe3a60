/*
 * Maps a file extension to a document kind by searching the extension lists of TFLauncherUtils in
 * a fixed order: write, calc, show, PDF, then HWP.
 */
package com.tf.thinkdroid.common.util;

import com.tf.thinkdroid.sdk.TFLauncherUtils;

import java.util.Locale;

/**
 * The kind of document a file extension names, as the file lists show it.
 */
public final class DocumentTypeUtils {

	/**
	 * Apart from 0 for unknown, the type codes are distinct powers of two.
	 */
	public static final int TYPE_UNKNOWN = 0;
	public static final int TYPE_WRITE = 1;
	public static final int TYPE_CALC = 2;
	public static final int TYPE_SHOW = 4;
	public static final int TYPE_PDF = 8;
	public static final int TYPE_HWP = 16;

	private static boolean contains(String[] extensions, String extension) {
		for (String e : extensions) {
			if (e.equals(extension)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * One of the TYPE_* values for the extension (without the dot, any case).
	 */
	public static int getDocumentType(String extension) {
		// A null extension gives unknown instead of an error.
		if (extension == null) {
			return TYPE_UNKNOWN;
		}
		// Locale.US makes the lower-casing the same under every device language; a Turkish locale,
		// for example, would turn "I" into a dotless i.
		String ext = extension.toLowerCase(Locale.US);
		// The first list that holds the extension wins, so an extension found in two lists gets
		// the earlier type.
		if (contains(TFLauncherUtils.WRITE_EXTENSIONS, ext)) {
			return TYPE_WRITE;
		} else if (contains(TFLauncherUtils.CALC_EXTENSIONS, ext)) {
			return TYPE_CALC;
		} else if (contains(TFLauncherUtils.SHOW_EXTENSIONS, ext)) {
			return TYPE_SHOW;
		} else if (contains(TFLauncherUtils.PDF_EXTENSIONS, ext)) {
			return TYPE_PDF;
		} else if (contains(TFLauncherUtils.HWP_EXTENSIONS, ext)) {
			return TYPE_HWP;
		}
		return TYPE_UNKNOWN;
	}
}
