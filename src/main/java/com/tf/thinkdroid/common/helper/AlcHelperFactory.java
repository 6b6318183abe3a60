package com.tf.thinkdroid.common.helper;

import android.app.Activity;
import android.os.Handler;

/**
 * Makes the add-on function helper of a document screen. No device add-on is present on this
 * platform, so each screen gets the helper without add-on functions.
 */
public final class AlcHelperFactory {

	public static AlcHelper create(Activity activity) {
		return new AlcHelper(activity);
	}

	public static AlcHelper create(Activity activity, Handler handler) {
		return create(activity);
	}
}
