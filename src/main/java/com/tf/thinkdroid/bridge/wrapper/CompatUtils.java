/*
 * Detects one device-specific quirk by comparing the manufacturer string, case-insensitively, with
 * a fixed value.
 */
package com.tf.thinkdroid.bridge.wrapper;

import android.os.Build;

/**
 * Differences between devices that the screens work around.
 */
public final class CompatUtils {

	/**
	 * Whether the device's own keyboard takes its input type through the private IME options
	 * ("inputType=filename") and must be shown once the dialog has resumed (Pantech's keyboard).
	 */
	public static boolean isSpecialImeDevice() {
		// The constant is on the left of equalsIgnoreCase, so a null Build.MANUFACTURER gives
		// false.
		return "pantech".equalsIgnoreCase(Build.MANUFACTURER);
	}
}
