/*
 * Background task started by DroidDebug that waits the configured delay and then starts Android
 * method tracing, naming the trace after the activity.
 */
package com.tf.thinkdroid.common.app;

import android.app.Activity;
import android.os.Debug;

import com.tf.base.DebugLog;

final class AutostartTraceThread implements Runnable {
	private final Activity activity;
	AutostartTraceThread(Activity activity){
		this.activity = activity;
	}

	@Override
	public final void run() {
		final String stringTraceBufferSize = "trace.buffer";
		final String stringTraceFileName = activity.getLocalClassName();
		final Integer TRACE_BUFFER_SIZE_DEFAULT = 32000000;

		// The buffer size comes from the "trace.buffer" system property, defaulting to 32000000
		// bytes.
		final Integer bufferSize = Integer.getInteger(
				stringTraceBufferSize,
				TRACE_BUFFER_SIZE_DEFAULT);

		try {
			Thread.sleep(DroidDebug.traceAutostartDelay);
		} catch (InterruptedException e) {
			// An interruption only cuts the delay short; tracing still starts.
			e.printStackTrace();
		}
		DebugLog.log("Start method tracing for [" + stringTraceFileName + "]");
		Debug.startMethodTracing(stringTraceFileName, bufferSize);
	}
}
