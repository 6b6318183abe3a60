package com.tf.thinkdroid.common.util;

import android.content.Context;
import android.os.Build;

/**
 * Facts about the device the application runs on.
 */
public final class DeviceUtil {

	/** the document extensions the file search suggests, by module */
	public static final String[] FIRST_SEARCH_EXTENSIONS = { "doc", "docx", "dot", "dotx" };
	public static final String[] SECOND_SEARCH_EXTENSIONS = { "xls", "xlsx", "xlt", "xltx", "xlsm" };
	public static final String[] THIRD_SEARCH_EXTENSIONS = { "csv" };
	public static final String[] FOURTH_SEARCH_EXTENSIONS = { "ppt", "pptx", "pps", "ppsx", "pot", "potx" };
	public static final String[] FIFTH_SEARCH_EXTENSIONS = { "pdf" };
	public static final String[] SIXTH_SEARCH_EXTENSIONS = { "hwp", "hwt" };
	public static final String[] SEVENTH_SEARCH_EXTENSIONS = { "rtf" };
	public static final String[] LAST_SEARCH_EXTENSIONS = { "txt" };

	/**
	 * Whether the device is one of the maker's own (its manufacturer or brand is "lordedor").
	 */
	public static boolean isLordedorDevice(Context context) {
		return "lordedor".equalsIgnoreCase(Build.MANUFACTURER) || "lordedor".equalsIgnoreCase(Build.BRAND);
	}
}
