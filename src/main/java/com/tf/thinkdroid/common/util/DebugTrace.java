/*
 * Collects one line per traced call (time in milliseconds, class, method and source line) in a
 * shared list while the tfo.debug.trace system property is true, and writes the lines to the log
 * on dump. The property is read on every call, so switching it takes effect at once. The list is
 * locked for every add and for the log-and-clear, so several threads can trace at the same time.
 */
package com.tf.thinkdroid.common.util;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Traces the life-cycle calls of the document screens while debug tracing is on. Tracing is on
 * when the system property "tfo.debug.trace" is "true" (TFApplication loads tfdebug.prop into the
 * system properties).
 */
public final class DebugTrace {

	private static final String TAG = "DebugTrace";

	private static final List<String> traces = new ArrayList<String>();

	/**
	 * Whether a pen hovering over a view shows the view's pointer icon (Android 7.0 on).
	 */
	public static boolean isHoverSupported() {
		return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N;
	}

	public static boolean isEnabled() {
		// Boolean.getBoolean is true only when the property exists and equals "true", ignoring
		// case.
		return Boolean.getBoolean("tfo.debug.trace");
	}

	/**
	 * Records the method that called this one.
	 */
	public static void trace() {
		if (!isEnabled()) {
			return;
		}
		StackTraceElement[] stack = Thread.currentThread().getStackTrace();
		// 0 is getStackTrace, 1 is this method, 2 is the caller
		if (stack.length > 2) {
			StackTraceElement caller = stack[2];
			synchronized (traces) {
				traces.add(System.currentTimeMillis() + " " + caller.getClassName() + "."
						+ caller.getMethodName() + ":" + caller.getLineNumber());
			}
		}
	}

	/**
	 * Writes the recorded calls to the log and starts a new record.
	 */
	public static void dump() {
		if (!isEnabled()) {
			return;
		}
		synchronized (traces) {
			for (String trace : traces) {
				Log.d(TAG, trace);
			}
			// Clearing under the same lock as the logging means an entry added by another thread
			// is never lost between the two steps.
			traces.clear();
		}
	}
}
