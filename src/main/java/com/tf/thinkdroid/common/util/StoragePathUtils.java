/*
 * Collects storage paths from the process environment without duplicates.
 */
package com.tf.thinkdroid.common.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The storage paths the system announces in its environment.
 */
public final class StoragePathUtils {

	/**
	 * The primary (EXTERNAL_STORAGE) and secondary (SECONDARY_STORAGE, colon separated) storage
	 * paths, in that order, each once.
	 */
	public static List<String> getStoragePaths() {
		List<String> paths = new ArrayList<String>();
		for (String name : new String[] { "EXTERNAL_STORAGE", "SECONDARY_STORAGE" }) {
			String value = System.getenv(name);
			if (TextUtils.isEmpty(value)) {
				continue;
			}
			// A value such as "/storage/sdcard1:/storage/usb" gives two paths; empty pieces from
			// "::" or a trailing colon are skipped, and a path named in both variables is kept
			// once, in its first place.
			for (String path : value.split(":")) {
				if (path.length() > 0 && !paths.contains(path)) {
					paths.add(path);
				}
			}
		}
		return paths;
	}
}
