package com.tf.thinkdroid.common.util.samsung;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.PointerIcon;
import android.view.View;

/**
 * What the screens ask of the device beyond the plain platform: installed companion applications,
 * the pen's hover icon.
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

	/** The icon the pen shows hovering over the view; null gives back the default one. */
	public static void setHoverIcon(View view, PointerIcon icon) {
		view.setPointerIcon(icon);
	}
}
