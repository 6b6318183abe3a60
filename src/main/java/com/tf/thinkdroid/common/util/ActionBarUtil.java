/*
 * Holds one static flag shared by all screens. setAutoTest turns it on, apply broadcasts while it
 * is on, and reset turns it off so later documents stop broadcasting.
 */
package com.tf.thinkdroid.common.util;

import android.content.Context;
import android.content.Intent;

/**
 * Keeps whether the document screen was started by an automatic test (the "auto_test" extra).
 */
public final class ActionBarUtil {

	private static boolean autoTest = false;

	public static void setAutoTest(boolean flag) {
		autoTest = flag;
	}

	/**
	 * Applies the automatic test mode once a document is shown: the test hears of it through a
	 * broadcast, "<package>.action.DOCUMENT_SHOWN".
	 */
	public static void apply(Context context) {
		if (autoTest) {
			Intent intent = new Intent(context.getPackageName() + ".action.DOCUMENT_SHOWN");
			// Setting the package limits delivery to receivers inside this app.
			intent.setPackage(context.getPackageName());
			context.sendBroadcast(intent);
		}
	}

	/**
	 * Ends the automatic test mode when its screen leaves.
	 */
	public static void reset() {
		autoTest = false;
	}
}
