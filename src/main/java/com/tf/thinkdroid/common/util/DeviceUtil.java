/*
 * Answers questions about the device and its installed apps from build fields, the API level, the
 * launching intent and the package manager. Nothing is cached, so every call checks again. The
 * SEARCH_EXTENSIONS arrays are plain lowercase extension lists, grouped by document kind.
 */
package com.tf.thinkdroid.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.branonia.connect.BranoniaConnect;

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
		// Either field is enough, and the comparison ignores case, so a matching brand counts even
		// when the manufacturer string differs.
		return "lordedor".equalsIgnoreCase(Build.MANUFACTURER) || "lordedor".equalsIgnoreCase(Build.BRAND);
	}

	/**
	 * Whether the system's clipboard takes clip data (ClipData, API 11 on).
	 */
	public static boolean supportsClipData(Context context) {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	/**
	 * Whether the device is an E-JAN one (its manufacturer or brand is "ejan"), where the viewers
	 * keep no shape selection.
	 */
	public static boolean isEjanDevice(Context context) {
		return "ejan".equalsIgnoreCase(Build.MANUFACTURER) || "ejan".equalsIgnoreCase(Build.BRAND);
	}

	/**
	 * Whether the screen was opened from a collection (a board app that added its menu to the
	 * screen, the "add_collection_menu" extra), whose save goes back to it.
	 */
	public static boolean isCollectionMode(Context context) {
		// Only an activity has a launching intent, so a service or application context always
		// answers false.
		if (!(context instanceof Activity)) {
			return false;
		}
		Intent intent = ((Activity) context).getIntent();
		// A null intent, or one without the extra, counts as not opened from a collection.
		return intent != null && intent.getBooleanExtra("add_collection_menu", false);
	}

	/**
	 * Whether the Branonia store app that BranoniaConnect talks to is installed.
	 */
	public static boolean isBranoniaAvailable(Context context) {
		// Without a package id there is nothing to look up, so the answer is false and the package
		// manager is not asked.
		String packageId = BranoniaConnect.getPackageId();
		if (packageId == null) {
			return false;
		}
		try {
			// getPackageInfo throws NameNotFoundException for a package that is not installed, so
			// reaching the next line means the package is present; flags 0 asks for no extra
			// details.
			context.getPackageManager().getPackageInfo(packageId, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Whether a save-as may offer OneDrive: the OneDrive app is installed.
	 */
	public static boolean isOneDriveSupported(Context context) {
		try {
			// The package name is fixed in the code; the same install check as above decides the
			// answer.
			context.getPackageManager().getPackageInfo("com.microsoft.skydrive", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
