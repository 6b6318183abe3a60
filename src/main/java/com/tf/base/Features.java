/*
 * Keeps one process-wide test-debug switch in a static field. It is false until setTestDebug is
 * called, and each call replaces it.
 */
package com.tf.base;

/**
 * Switches for testing, set once when the application starts (a tftestdebug.prop file on the
 * storage turns the test debug mode on).
 */
public final class Features {

	private static boolean testDebug = false;

	private Features() {
	}

	public static void setTestDebug(boolean flag) {
		testDebug = flag;
	}

	public static boolean isTestDebug() {
		return testDebug;
	}
}
