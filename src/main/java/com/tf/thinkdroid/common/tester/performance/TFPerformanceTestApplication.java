/*
 * In debug builds, wraps the current default uncaught-exception handler in one that passes each
 * crash on to it. It also registers lifecycle callbacks that do nothing on API levels above 13 and
 * logs an initialization marker under the performance-test tag. Outside debug builds, only the
 * superclass setup runs.
 */
package com.tf.thinkdroid.common.tester.performance;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.tf.base.DebugLog;
import com.tf.thinkdroid.common.app.TFApplication;

/**
 * TFPerformanceTestApplication object is used to handle application lifecycle for performance tests.
 */
public class TFPerformanceTestApplication extends TFApplication {
	private Thread.UncaughtExceptionHandler crashHandler = null;
    Thread.UncaughtExceptionHandler defaultCrashHandler = null;

	@Override
	public void onCreate() {
	    super.onCreate();

		if (DebugLog.isDebug()) {
	        // The previous handler is captured before the replacement is installed, so the wrapper
	        // can still reach it.
	        defaultCrashHandler = Thread.getDefaultUncaughtExceptionHandler();
	        crashHandler = new Thread.UncaughtExceptionHandler() {
	            @Override
	            public void uncaughtException(Thread thread, Throwable ex) {
                    // If no handler was installed before, the exception stops here and the thread
                    // ends without further handling.
                    if (null != defaultCrashHandler) {
                        defaultCrashHandler.uncaughtException(thread, ex);
                    }
	              }
	        };
	        Thread.setDefaultUncaughtExceptionHandler(crashHandler);

			// registerActivityLifecycleCallbacks exists only from API 14, the level after
			// HONEYCOMB_MR2.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
				registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
					@Override
					public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
					}

					@Override
					public void onActivityStarted(Activity activity) {
					}

					@Override
					public void onActivityResumed(Activity activity) {
					}

					@Override
					public void onActivityPaused(Activity activity) {
					}

					@Override
					public void onActivityStopped(Activity activity) {
					}

					@Override
					public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
					}

					@Override
					public void onActivityDestroyed(Activity activity) {
					}
				});
			}
            Log.d("TFPerformanceTest", "[ENTER] application is initialized.");
		}
	}
}
