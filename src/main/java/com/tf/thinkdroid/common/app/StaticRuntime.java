/*
 * Reads TFApplication's static applicationContext on every call, so callers get whatever that
 * field holds at the time.
 */
package com.tf.thinkdroid.common.app;

import android.content.Context;

/**
 * What the running program offers to code that holds no context of its own.
 */
public final class StaticRuntime {

	private StaticRuntime() {
	}

	/**
	 * The context of the running program, for toasts and resources.
	 */
	public static Context getCurrentContext() {
		return TFApplication.applicationContext;
	}
}
