/*
 * Two timing tools share this class. Static marks are kept per key in one map that every access
 * locks, and MeasureReport reads that map under the same lock. Each instance is a stop watch with
 * counters of its own.
 */
package com.tf.base.measure;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Time measurement. Statically, {@link #mark(String, String)} records a timed message under a
 * key (such as "INIT_OPEN" or "APP_CLOSE") and {@link MeasureReport#getReport()} lists them with
 * the time since the key's first mark. An instance made by {@link #create(String)} is a stop
 * watch that sums the time between each start and stop.
 */
public final class Measure {

	static final class Mark {
		final long time;
		final String message;

		Mark(long time, String message) {
			this.time = time;
			this.message = message;
		}
	}

	/**
	 * A LinkedHashMap keeps the keys in the order of their first mark, and the report lists them
	 * in that order.
	 */
	static final Map<String, List<Mark>> marks = new LinkedHashMap<String, List<Mark>>();

	private final String name;
	/**
	 * -1 marks a stop watch that is not running.
	 */
	private long startTime = -1;
	private long elapsed;
	private int count;

	private Measure(String name) {
		this.name = name;
	}

	public static void mark(String key, String message) {
		synchronized (marks) {
			List<Mark> list = marks.get(key);
			if (list == null) {
				list = new ArrayList<Mark>();
				marks.put(key, list);
			}
			// Marks use wall-clock milliseconds, while the stop watches use nanoTime.
			list.add(new Mark(System.currentTimeMillis(), message));
		}
	}

	public static void clear(String key) {
		synchronized (marks) {
			marks.remove(key);
		}
	}

	public static Measure create(String name) {
		return new Measure(name);
	}

	public void start() {
		// A second start before stop restarts the interval and drops the time since the first
		// start.
		startTime = System.nanoTime();
	}

	public void stop() {
		// A stop without a running start changes nothing and is not counted.
		if (startTime >= 0) {
			elapsed += System.nanoTime() - startTime;
			count++;
			startTime = -1;
		}
	}

	/** The time summed over all start/stop pairs, in milliseconds. */
	public long getElapsedTime() {
		// Integer division drops the remainder: 2,500,000 ns reads as 2 ms.
		return elapsed / 1000000L;
	}

	@Override
	public String toString() {
		return name + " : " + getElapsedTime() + " ms (" + count + " times)";
	}
}
