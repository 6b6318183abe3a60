/*
 * Debug switches read once from system properties when the class loads, plus helpers that start or
 * stop delayed method tracing and optionally block until a debugger attaches.
 */
package com.tf.thinkdroid.common.app;

import android.app.Activity;
import android.os.Debug;

import com.tf.base.DebugLog;

/**
 * Debug utility for Android
 * 
 *
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public final class DroidDebug {

	/**
	 * The default of -1 disables auto-started tracing; 0 or more is the sleep in milliseconds
	 * before AutostartTraceThread starts it.
	 */
	static int traceAutostartDelay = -1;
	/** -Ddebug.replay2d */
	public static boolean debugReplay2d = false;
	/** -Dtrace.io */
	public static boolean traceIo = false;
	public static boolean keepPrintTmp = false;
	public static boolean logLooper = false;
	
	/** It is Used for developer notification. */
	public static boolean devNotification = false;

	static {
		traceAutostartDelay = Integer.getInteger("trace.autostart", -1);
		debugReplay2d = Boolean.getBoolean("debug.replay2d");
		traceIo = Boolean.getBoolean("trace.io");

		DebugLog.verbose = Boolean.getBoolean("trace.smell");

		keepPrintTmp = Boolean.getBoolean("keep.print.tmp");
		logLooper = Boolean.getBoolean("log.looper");
		
		// for developer's notification
		devNotification = Boolean.getBoolean("dev.notification");
	}

	static void startAutostartTrace(final Activity activity) {
		DebugLog.log("[DroidDebug.handleAutostartMethodTrace] " + traceAutostartDelay);
		// Tracing starts on its own thread so the delay does not block the caller.
		if (traceAutostartDelay >= 0) {
			Runnable r = new AutostartTraceThread(activity);
			new Thread(r, "Trace auto starter").start();
		}
	}

	static void waitForDebuggerIfRequested() {
		if (Boolean.getBoolean("wait.debug")) {
			Debug.waitForDebugger();
		}
	}

	static void stopAutostartTrace() {
		// Uses the same condition as startAutostartTrace, so stopping is attempted only when
		// tracing was set up to start.
		final boolean traceAutostart = traceAutostartDelay >= 0;
		if (traceAutostart) {
			Debug.stopMethodTracing();
			DebugLog.log("Method tracing stopped");
		}
	}
}
