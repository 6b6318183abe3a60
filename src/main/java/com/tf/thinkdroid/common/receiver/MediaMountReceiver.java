/*
 * Turns two storage broadcasts into the two ShapeDecorator calls and ignores every other action.
 * It hears them only while registered with an intent filter that matches those actions.
 */
package com.tf.thinkdroid.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * BroadcastReceiver passing media mount and unmount broadcasts on to its listener.
 */
public final class MediaMountReceiver extends BroadcastReceiver {

	/**
	 * Fixed at construction; a null listener would throw on the first matching broadcast.
	 */
	private final ShapeDecorator listener;

	public MediaMountReceiver(ShapeDecorator listener) {
		this.listener = listener;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// A null action matches neither branch, because equals is called on the constant.
		String action = intent.getAction();
		if (Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
			listener.onMounted();
		} else if (Intent.ACTION_MEDIA_UNMOUNTED.equals(action)) {
			listener.onUnmounted();
		}
	}
}
