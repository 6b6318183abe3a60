/*
 * Abstract subclass of AlcHelper that adds one call returning a motion provider. The provider is
 * typed as Object, so a caller has to cast it to the provider's real type.
 */
package com.tf.thinkdroid.common.helper;

import android.app.Activity;

/**
 * The base of the helpers that run a device's add-on functions for a document screen. The
 * motion provider (the device's motion sensing) is prepared when the document starts loading.
 */
public abstract class AddOnFunctionALCHelper extends AlcHelper {

	/**
	 * Only passes the activity to the base class.
	 */
	public AddOnFunctionALCHelper(Activity activity) {
		super(activity);
	}

	/**
	 * Prepares and returns the add-on's motion provider.
	 */
	public abstract Object getMotionProvider();
}
