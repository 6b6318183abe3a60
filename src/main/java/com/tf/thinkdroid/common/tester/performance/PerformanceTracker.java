/*
 * Lazily created singleton holding one TimeRecord and a file logger. Timing is active while
 * isEnabled is true. logElapsed appends the milliseconds since startTime to the record and prints
 * them. stopTiming stops the record and disables timing; finishTiming does the same and also
 * prints an exit marker. Record and flag changes happen under lock, but isEnabled is first read
 * outside it as a quick check. Every call to getInstance stops any active timing.
 */
package com.tf.thinkdroid.common.tester.performance;

import com.tf.base.DebugLog;

/**
 * PerformanceTracker object is used to track the performance of application.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public final class PerformanceTracker {

    static PerformanceTracker instance;

    TimeRecord timeRecord;

    PerformanceLog logger;

    Object lock;
    boolean isEnabled;
    
    public static PerformanceTracker getInstance() {

        // Double-checked creation under the class lock, so only one tracker is built even when the
        // first calls race.
        if (instance == null) {
            synchronized (PerformanceTracker.class) {
                if (instance == null) {
                    instance = new PerformanceTracker();
                }
            }
        }

        if (instance.isEnabled) {
            instance.stopTiming();
        }

        return instance;

    }

    private PerformanceTracker() {
        lock = new Object();
        isEnabled = false;
        timeRecord = new TimeRecord(this);
        logger = new PerformanceFileLogger(this, "TFPerformanceTest");
    }

    public final void logElapsed(String description) {

        // Records only in debug builds while timing is enabled.
        if ( !DebugLog.isDebug() || !isEnabled ) {
            return;
        }

        synchronized (lock) {

            // record the time since timing started
            long elapsedTime = System.currentTimeMillis() - timeRecord.startTime;
            timeRecord.elapsedTimes.add(Long.valueOf(elapsedTime));

            // print the record time
            logger.print("[Time elapsed]"+description+":"+elapsedTime+"ms");
        }

    }



    public final void stopTiming() {

        if (isEnabled) {
            synchronized (lock) {
                timeRecord.stop();
                isEnabled = false;
            }
        }

    }

    public final void finishTiming() {

        if (isEnabled) {
            synchronized (lock) {
                timeRecord.stop();
                logger.print("[EXIT]");
                isEnabled = false;
            }
        }

    }
}
