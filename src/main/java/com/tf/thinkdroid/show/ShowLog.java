/*
 * Static logging helpers. Info, debug and error messages go to the Android log under one tag.
 * Verbose, trace and timing output goes to standard error only when its flag is set.
 */
package com.tf.thinkdroid.show;

import android.util.Log;

import java.util.Timer;

final public class ShowLog {
    static boolean verboseEnabled = false;
    static boolean traceEnabled = false;
    /**
     * Copies verboseEnabled's value when the class initializes; a later change to verboseEnabled
     * does not alter it.
     */
    private static boolean timingEnabled = verboseEnabled;
    static int messageCount = 0;
    static boolean warningEnabled = false;
    static Timer timer = new Timer();

    private static long lastCheckTime = 0;
    private static long startTime = 0;

    public static void logInfo(String message) {
        Log.i("SlideDeckViewer", message);
    }
    
    public static void logDebug(String message) {
        Log.d("SlideDeckViewer", message);
    }

    public static void logError(String message, Throwable e) {
        Log.e("SlideDeckViewer", message, e);
    }

    public static void startTiming() {
        if (ShowLog.timingEnabled == false) {
            return;
        }
        startTime = lastCheckTime = System.currentTimeMillis();
    }

    public static void logCheckTime(String message) {
        if (ShowLog.timingEnabled == false) {
            return;
        }

        long now = System.currentTimeMillis();

        // Prints the time since the previous check and the time since startTiming. For example,
        // with a start at 1000 ms and checks at 1250 and 1400, it prints 250 / 250 and then 150 /
        // 400.
        long mesureTime = now - lastCheckTime;
        long time = now - startTime;

        System.err.println(" [CHECK_TIME] " + mesureTime + " / " + time + " :: " + message);
        lastCheckTime = now;
    }

    public static void logVerbose(String message) {
        if (verboseEnabled) {
            System.err.println("[ZED] " + message);
        }
    }

    public static void logTrace(String message) {
        if (traceEnabled) {
            System.err.println("[ZED] " + message);
        }
    }
    
}
