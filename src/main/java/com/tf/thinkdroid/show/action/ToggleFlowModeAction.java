/*
 * Toggles flow mode on the viewer activity; the cast means the action works only when the activity
 * is a ShowViewerActivity.
 */
package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowViewerActivity;

public final class ToggleFlowModeAction extends ShowAction {

	public ToggleFlowModeAction(ShowViewerActivity activity, int actionId) {
		super(activity, actionId);
	}

	@Override
	protected final boolean handleWithoutIntent(ActionParams aParams) {
		((ShowViewerActivity) this.getShowActivity()).toggleFlowMode();
		// Returns false without calling the parent handler.
		return false;
	}

}
