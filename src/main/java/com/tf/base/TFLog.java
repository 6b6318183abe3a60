/*
 * Sends messages to the Android log under a tag per category. The shorter overloads pass a null
 * throwable.
 */
package com.tf.base;

import android.util.Log;

/**
 * The log of the office suite. Each message belongs to a {@link Category}, which is also its tag.
 * Debug messages are written only while {@link DebugLog#isDebug()} holds; info, warnings and
 * errors always are.
 */
public final class TFLog {

	/** The part of the suite a message comes from. */
	public static enum Category {
		COMMON, CALC, SHOW, DRAWING;

		/**
		 * The tag is built from the constant's name, so CALC logs under "TF-CALC".
		 */
		final String tag = "TF-" + name();
	}

	private TFLog() {
	}

	public static void debug(Category category, String msg) {
		debug(category, msg, null);
	}

	public static void debug(Category category, String msg, Throwable t) {
		// The check runs on every call, so debug output follows DebugLog's current state.
		if (DebugLog.isDebug()) {
			// String.valueOf turns a null message into the text "null" rather than passing null
			// on.
			Log.d(category.tag, String.valueOf(msg), t);
		}
	}

	public static void info(Category category, String msg) {
		Log.i(category.tag, String.valueOf(msg));
	}

	public static void warn(Category category, String msg) {
		warn(category, msg, null);
	}

	public static void warn(Category category, String msg, Throwable t) {
		Log.w(category.tag, String.valueOf(msg), t);
	}

	public static void error(Category category, String msg) {
		error(category, msg, null);
	}

	public static void error(Category category, String msg, Throwable t) {
		Log.e(category.tag, String.valueOf(msg), t);
	}
}
