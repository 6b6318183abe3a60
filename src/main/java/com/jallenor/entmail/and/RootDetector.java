/*
 * Reports the device as rooted if the build tags contain "test-keys" or if either of two
 * su-related system files exists. The checks run in that order and stop at the first hit.
 */
package com.jallenor.entmail.and;

import android.content.Context;
import android.os.Build;

import java.io.File;

public class RootDetector {
	/**
	 * Boxes the boolean from checkRootAccess. The Context argument is not used by any of the
	 * checks.
	 */
	public static Boolean isRooted(Context c) {
		boolean isRooted = checkRootAccess(c);   
		return isRooted;
	}

	public static boolean checkRootAccess(Context c) { 
		String buildTags = Build.TAGS;
		if (buildTags != null && buildTags.contains("test-keys")) {
			return true;
		}

		File file = new File("/system/app/Superuser.apk");
		if (file.exists()) {
			return true;
		}

		file = new File("/system/xbin/su");
		return file.exists();
	}
}
