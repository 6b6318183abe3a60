/*
 * Idle-timeout action that runs the activity's interval save when auto-save is enabled, using the
 * activity's auto-save term as the timeout.
 */
package com.tf.thinkdroid.common.app;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

final class AutoSaveIdleTimer implements IdleTimeoutAction {
	private final TFActivity activity;
	
	AutoSaveIdleTimer(final TFActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void onTimeout(final Context context) {
		if (activity.isAutoSaveEnabled()) {
			activity.doIntervalSave();
		}
	}

	@Override
	public final PendingIntent getPendingIntent() {
		final Intent intent = new Intent(getAction());
		// Request code 0 with FLAG_UPDATE_CURRENT makes repeated calls return the same broadcast
		// PendingIntent for this action rather than new ones.
		final PendingIntent pending = PendingIntent.getBroadcast(activity, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		return pending;
	}

	@Override
	public final int getIdleTimeout() {
		return activity.getAutoSaveTerm();
	}

	@Override
	public final String getAction() {
		return "com.tf.thinkdroid.idle.autosave.term";
	}
}
