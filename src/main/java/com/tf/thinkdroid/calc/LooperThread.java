/*
 * Makes a thumbnail for the activity on its own thread, which prepares a Looper before the work
 * and quits it afterwards.
 */
package com.tf.thinkdroid.calc;

import android.os.Looper;

import com.tf.thinkdroid.common.util.ThumbnailUtil;

/**
 * Looper가 필요한 작업을 별도 스레드에서 실행한다.
 */
final class LooperThread extends Thread {
	private CalcViewerActivity activity;

	LooperThread(CalcViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		Looper.prepare();
		ThumbnailUtil.createThumbnail(activity);
		Looper.myLooper().quit();
	}
}
