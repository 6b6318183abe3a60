package com.tf.thinkdroid.common.util.samsung;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.PointerIcon;
import android.view.View;

/**
 * What the screens ask of the device beyond the plain platform: installed companion applications,
 * the pen's hover icon, the Knox container.
 */
public final class SamsungUtils {

	private SamsungUtils() {
	}

	/** The application with the given package is installed. */
	public static boolean isInstalledApplication(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * The application runs inside a Knox container: Knox containers are Android users numbered
	 * from 100 to 199 (an app's uid is its user id times 100000 plus its app id).
	 */
	public static boolean isKnoxMode(Context context) {
		int userId = context.getApplicationInfo().uid / 100000;
		return userId >= 100 && userId < 200;
	}

	/** The icon the pen shows hovering over the view; null gives back the default one. */
	public static void setHoverIcon(View view, PointerIcon icon) {
		view.setPointerIcon(icon);
	}
}
