/*
 * Forwards media broadcast actions to a TFActivity that it holds only weakly. The filter built
 * here matches unmount broadcasts whose data uses the file scheme.
 */
package com.tf.thinkdroid.common.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * BroadcastReceriver for getting whether mounted device is unmounted or not.
 */
final class MediaUnmountReceiver extends BroadcastReceiver {

	/**
	 * A weak reference keeps the registered receiver from holding the activity alive; after the
	 * activity is collected, broadcasts are ignored.
	 */
	private Reference activityRef;

	MediaUnmountReceiver(TFActivity activity) {
		activityRef = new WeakReference(activity);
	}

	@Override
	public final void onReceive(Context ctx, Intent i) {
		TFActivity activity= (TFActivity) activityRef.get();
		if(activity != null) {
			activity.onMediaActionPerformed(i.getAction());
		}
	}

	static IntentFilter createMediaUnmountFilter() {
		IntentFilter unmountFilter = new IntentFilter(Intent.ACTION_MEDIA_UNMOUNTED);
		// With a data scheme set, only intents whose data has a file: URI match this filter.
		unmountFilter.addDataScheme("file");
		return unmountFilter;
	}
}
