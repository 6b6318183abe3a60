package com.tf.thinkdroid.common.util;

import android.content.Context;
import android.os.Build;

/**
 * Facts about the device the application runs on.
 */
public final class DeviceUtil {

	/**
	 * Whether the device is one of the maker's own (its manufacturer or brand is "lordedor").
	 */
	public static boolean isLordedorDevice(Context context) {
		return "lordedor".equalsIgnoreCase(Build.MANUFACTURER) || "lordedor".equalsIgnoreCase(Build.BRAND);
	}
}
