/*
 * Runs on the UI thread from onCommandStarted and asks an AddOnFunctionALCHelper for its motion
 * provider, discarding the result; other helper types are left alone.
 */
package com.tf.thinkdroid.common.app;

import com.tf.thinkdroid.common.helper.AddOnFunctionALCHelper;
import com.tf.thinkdroid.common.helper.AlcHelper;

final class MotionProviderTask implements Runnable {
	private final TFActivity activity;
	MotionProviderTask(TFActivity activity){
		this.activity = activity;
	}
	@Override
	public final void run() {
		final AlcHelper helper = activity
				.getALCHelper();
		if (helper instanceof AddOnFunctionALCHelper) {
			((AddOnFunctionALCHelper) helper).getMotionProvider();
		}
	}
}
