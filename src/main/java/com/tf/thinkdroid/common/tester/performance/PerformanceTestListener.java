/*
 * Ties the import/export listener's command events to the shared PerformanceTracker, logging
 * timing milestones before each event is passed to the superclass. In debug builds, the start
 * event stops any running timing, restarts the clock and enables tracking. The cancelled,
 * completed and skipped events each log an elapsed milestone and set their own bit in
 * pendingFlags; the timing is finished once all three bits are set (0x7). A failure logs an error
 * milestone and finishes the timing at once.
 */
package com.tf.thinkdroid.common.tester.performance;

import android.content.Context;

import com.tf.base.DebugLog;
import com.tf.common.api.Document2;
import com.tf.thinkdroid.common.app.ImportExportListener;

/**
 * PerformanceTestListener object is used to track the performance of test.
 */
public final class PerformanceTestListener extends ImportExportListener {

    PerformanceTracker perfTracker;

    /**
     * Bits 0x1 (cancelled), 0x2 (completed) and 0x4 (skipped). The start event does not reset
     * them, so they persist across commands.
     */
    private byte pendingFlags;

    /**
     * Constructor
     *
     * @param context  the context
     */
    public PerformanceTestListener(Context context) {
        super(context);

        perfTracker = null;

        pendingFlags = 0;
        // getInstance also stops any timing already in progress.
        perfTracker = PerformanceTracker.getInstance();
    }

    @Override
    public final void onCommandStarted(Document2 document) {
        PerformanceTracker tracker = perfTracker;
        if (DebugLog.isDebug()) {
            synchronized (tracker.lock) {
                if (PerformanceTracker.instance.isEnabled) {
                    // stopTiming takes the same lock again, which Java monitors allow on one
                    // thread.
                    PerformanceTracker.instance.stopTiming();
                }
                // restart timing, carrying over previously blocked time
                TimeRecord record = tracker.timeRecord;
                record.startTime = System.currentTimeMillis();
                // -1 means no blocked time. Otherwise it is subtracted so that the elapsed times
                // include it: with blockedTime 200 and a current time of 10000, startTime becomes
                // 9800, and a milestone at 10500 reports 700ms.
                if (record.blockedTime != -1L) {
                    record.startTime -= record.blockedTime;
                    record.blockedTime = -1L;
                }
                tracker.isEnabled = true;
                tracker.logger.print("[START] " + "onBeforeImport");
            }
        }

        super.onCommandStarted(document);
    }

    @Override
    public final void onCommandFailed(Document2 document, String path, int errcode, Throwable t) {
        perfTracker.logElapsed("ImportError");
        perfTracker.finishTiming();

        super.onCommandFailed(document, path, errcode, t);
    }

    @Override
    public final void onCommandCancelled(Document2 document) {
        perfTracker.logElapsed("onFirstShown");

        pendingFlags |= 0x1;
        if (pendingFlags == 0x7) {
            perfTracker.finishTiming();
        }

        super.onCommandCancelled(document);
    }

    @Override
    public final void onCommandCompleted(Document2 document) {
        perfTracker.logElapsed("onModelLoadCompleted");

        pendingFlags |= 0x2;
        if (pendingFlags == 0x7) {
            perfTracker.finishTiming();
        }

        super.onCommandCompleted(document);
    }

    @Override
    public final void onCommandSkipped(Document2 document) {
        perfTracker.logElapsed("onEditable");

        pendingFlags |= 0x4;
        if (pendingFlags == 0x7) {
            perfTracker.finishTiming();
        }

        super.onCommandSkipped(document);
    }

}
