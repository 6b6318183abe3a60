/*
 * doIt ignores its params and starts the stored intent from the given context, which may differ
 * from the activity Action2 keeps.
 */
package com.tf.thinkdroid.common.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * The action of an extra menu item that the opener of the document added: it starts the
 * opener's intent.
 */
final class StartActivityAction extends Action2 {

	private final Context context;
	private final Intent intent;

	StartActivityAction(Activity activity, Context context, int actionID, Intent intent) {
		super(activity, actionID);
		this.context = context;
		this.intent = intent;
	}

	@Override
	protected void doIt(ActionParams params) {
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// A missing target is only logged, so the click does nothing.
			Log.w("StartActivityAction", "no activity for " + intent, e);
		}
	}
}
