/*
 * Static helpers write plain or tagged messages and the current call stack to standard error; a
 * debug switch is read once from a system property when the class loads.
 */
package com.tf.base;

import java.io.PrintStream;

public final class DebugLog {
	
	public static final PrintStream err = System.err;
	
	/**
	 * Boolean.getBoolean is true only when the tfo.debug system property equals "true", ignoring
	 * case; unset or any other value gives false.
	 */
	private static boolean debugEnabled = Boolean.getBoolean("tfo.debug");
	public static boolean verbose = false;
	
	public static boolean isDebug() {
	return debugEnabled;
	}
	public static void enableDebug(boolean flag) {
	debugEnabled = true;
	}
	
	public static void log(String msg) {
	err.println(msg);
	}
	
	public static void logTagged(String tag, String msg) {
	err.println("[" + tag + "] " + msg);
	}
	
	public static void printCallStack(String msg) {
	// The Throwable is never thrown; it only records the current stack so it can be printed under
	// the given message.
	Throwable t = new Throwable(msg);
	t.printStackTrace(err);
	}
	
}
