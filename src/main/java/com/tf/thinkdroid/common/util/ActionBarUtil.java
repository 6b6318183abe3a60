package com.tf.thinkdroid.common.util;

/**
 * Keeps whether the document screen was started by an automatic test (the "auto_test" extra).
 */
public final class ActionBarUtil {

	private static boolean autoTest = false;

	public static void setAutoTest(boolean flag) {
		autoTest = flag;
	}

	/**
	 * Ends the automatic test mode when its screen leaves.
	 */
	public static void reset() {
		autoTest = false;
	}
}
