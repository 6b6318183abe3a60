package com.tf.base;

import android.util.Log;

/**
 * The log of the office modules: each message goes to the Android log under the tag of its
 * category. The one-letter forms are the short names callers use for the levels
 * (b = warn, c = info, d = debug, e = error).
 */
public final class TFLog {

	/**
	 * The part of the suite a message comes from; its name is the log tag.
	 */
	public enum Category {
		CALC, COMMON, DRAWING, SHOW
	}

	private TFLog() {
	}

	private static String tag(Category category) {
		return "TF-" + (category == null ? "COMMON" : category.name());
	}

	public static void debug(Category category, String message) {
		Log.d(tag(category), String.valueOf(message));
	}

	public static void debug(Category category, String message, Throwable t) {
		Log.d(tag(category), String.valueOf(message), t);
	}

	public static void info(Category category, String message) {
		Log.i(tag(category), String.valueOf(message));
	}

	public static void info(Category category, String message, Throwable t) {
		Log.i(tag(category), String.valueOf(message), t);
	}

	public static void warn(Category category, String message) {
		Log.w(tag(category), String.valueOf(message));
	}

	public static void warn(Category category, String message, Throwable t) {
		Log.w(tag(category), String.valueOf(message), t);
	}

	public static void error(Category category, String message) {
		Log.e(tag(category), String.valueOf(message));
	}

	public static void error(Category category, String message, Throwable t) {
		Log.e(tag(category), String.valueOf(message), t);
	}

	public static void log(Category category, String message) {
		info(category, message);
	}

	public static void log(Category category, String message, Throwable t) {
		error(category, message, t);
	}

	public static void logThrowable(Category category, String message, Throwable t) {
		error(category, message, t);
	}

	public static void b(Category category, String message) {
		warn(category, message);
	}

	public static void b(Category category, String message, Throwable t) {
		warn(category, message, t);
	}

	public static void c(Category category, String message) {
		info(category, message);
	}

	public static void c(Category category, String message, Throwable t) {
		info(category, message, t);
	}

	public static void d(Category category, String message) {
		debug(category, message);
	}

	public static void d(Category category, String message, Throwable t) {
		debug(category, message, t);
	}

	public static void e(Category category, String message) {
		error(category, message);
	}

	public static void e(Category category, String message, Throwable t) {
		error(category, message, t);
	}
}
