/*
 * Plain mutable timing state for one run, tied to the tracker given at construction.
 */
package com.tf.thinkdroid.common.tester.performance;

import java.util.ArrayList;
import java.util.List;

/**
 * The times of one measured run: when it started, the times elapsed at each logged step, and the
 * time already counted when the run was stopped (-1 when it was not), which a restart carries on
 * from.
 */
final class TimeRecord {

	final PerformanceTracker tracker;

	long startTime;
	long blockedTime = -1L;
	final List<Long> elapsedTimes = new ArrayList<Long>();

	TimeRecord(PerformanceTracker tracker) {
		this.tracker = tracker;
	}

	/**
	 * Stores the milliseconds since startTime: a run started at 1000 and stopped at 1350 gets a
	 * blockedTime of 350, and a repeated stop overwrites it.
	 */
	void stop() {
		blockedTime = System.currentTimeMillis() - startTime;
	}
}
