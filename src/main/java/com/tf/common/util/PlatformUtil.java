/*
 * Answers platform questions from three sources. Whether Android classes are on the class path is
 * decided once when the class loads. Partial loading comes from a build constant. The other
 * switches are boolean system properties read on every call.
 */
package com.tf.common.util;

import com.tf.base.BuildConst;

/**
 * What the platform the suite runs on asks for. Android is told by its runtime classes; the
 * options beside it are read from the system properties "tfo.platform.&lt;name&gt;", as the suite's
 * other switches are.
 */
public final class PlatformUtil {

	private static final boolean ANDROID;

	static {
		boolean android;
		try {
			// Finding android.os.Build counts as running on Android; any runtime without it counts
			// as a desktop.
			Class.forName("android.os.Build");
			android = true;
		} catch (ClassNotFoundException e) {
			android = false;
		}
		ANDROID = android;
	}

	private PlatformUtil() {
	}

	public static boolean isAndroid() {
		return ANDROID;
	}

	/** Whether file paths carry a scheme or drive prefix to strip (a desktop platform). */
	public static boolean isEnabled() {
		return !ANDROID;
	}

	/** Whether documents are read part by part as they are shown. */
	public static boolean usePartialLoading() {
		return BuildConst.ENABLE_PARTIAL_LOADING;
	}

	/** Whether a document's binary stays open after the import, for the parts read later. */
	public static boolean isBinaryKept() {
		// Follows partial loading, because the parts read later need the binary still open.
		return usePartialLoading();
	}

	public static boolean isLargeStorageRequired() {
		// Boolean.getBoolean is true only when the property equals "true", ignoring case, and an
		// unset property gives false. The property is read on every call, so a change takes effect
		// at once.
		return Boolean.getBoolean("tfo.platform.largeStorage");
	}

	public static boolean isFrameInsetEnabled() {
		return Boolean.getBoolean("tfo.platform.frameInset");
	}

	public static boolean isLabelFormatEnabled() {
		return Boolean.getBoolean("tfo.platform.labelFormat");
	}

	public static boolean needsLargerPlot() {
		return Boolean.getBoolean("tfo.platform.largerPlot");
	}

	public static boolean useRawFilePaths() {
		return Boolean.getBoolean("tfo.platform.rawFilePaths");
	}
}
