/*
 * Each line goes to logcat first, so it is kept there even when the file cannot be opened. The
 * file is reopened in append mode on every call, stamped with the current milliseconds, and closed
 * again.
 */
package com.tf.thinkdroid.common.tester.performance;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Writes the performance test's lines to the log and appends them to <name>.log on the storage
 * card.
 */
final class PerformanceFileLogger extends PerformanceLog {

	private final PerformanceTracker tracker;
	private final String name;

	PerformanceFileLogger(PerformanceTracker tracker, String name) {
		this.tracker = tracker;
		this.name = name;
	}

	@Override
	void print(String line) {
		Log.d(name, line);
		File file = new File(Environment.getExternalStorageDirectory(), name + ".log");
		PrintWriter out = null;
		try {
			// PrintWriter reports write errors only through checkError, so this catch covers only
			// opening the file.
			out = new PrintWriter(new FileWriter(file, true));
			out.println(System.currentTimeMillis() + " " + line);
		} catch (IOException e) {
			Log.w(name, "cannot write " + file, e);
		} finally {
			if (out != null) {
				out.close();
			}
		}
	}
}
