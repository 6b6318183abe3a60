/*
 * Broadcast receiver that, after the screen is unlocked, asks its dialog fragment to show the
 * keyboard again, but only while that fragment is still added to an activity.
 */
package com.tf.thinkdroid.manager.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class LockScreenReceiver extends BroadcastReceiver {

	final TFDialogFragment mFragment;

	LockScreenReceiver(final TFDialogFragment aFragment) {
		mFragment = aFragment;
	}

	@Override
	public final void onReceive(final Context aContext, final Intent aIntent) {
		if (mFragment.isAdded()) {
			final String action = aIntent.getAction();

			// when the screen is unlocked.
			if (action.equals(Intent.ACTION_USER_PRESENT)) {
				mFragment.checkAndShowKeyboard();
			}
		}
	}
}
