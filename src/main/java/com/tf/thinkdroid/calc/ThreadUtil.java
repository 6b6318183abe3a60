/*
 * Waits on or notifies a Thread object's monitor. An interruption or other exception is logged
 * through CalcLog instead of being thrown.
 */
package com.tf.thinkdroid.calc;

import com.tf.thinkdroid.calc.util.CalcLog;

import edu.umd.cs.findbugs.annotations.SuppressWarnings;

@SuppressWarnings
public final class ThreadUtil {

    public static void waitOn(Thread thread){
        synchronized (thread) {
            try {
                // Blocks until another caller notifies the same Thread object. An interrupt ends
                // the wait and is only logged.
                thread.wait();
            } catch (InterruptedException e) {
                CalcLog.error(e.getMessage(), e);
            }
        }
    }

    public static void notifyThread(Thread thread){
        synchronized (thread) {
            try {
                thread.notify();
            } catch (Exception e) {
                CalcLog.error(e.getMessage(), e);
            }
        }
    }

}
