/*
 * Ignores its params. Performing it sets the result and then finishes.
 */
package com.tf.thinkdroid.common.action;

import android.app.Activity;

import com.tf.thinkdroid.common.app.Action2;
import com.tf.thinkdroid.common.app.ActionParams;

/**
 * Ends the activity with RESULT_OK: a preview's attach button, which tells the caller that the
 * previewed document is to be attached.
 */
public class FinishAction extends Action2 {

	public FinishAction(Activity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected void doIt(ActionParams params) {
		Activity activity = getActivity();
		// setResult must come before finish for the caller to receive RESULT_OK.
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}
}
