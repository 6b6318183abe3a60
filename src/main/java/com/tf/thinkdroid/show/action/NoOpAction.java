/*
 * Action that does no work of its own: doIt only defers to the base class, and the intent-less
 * path reports that nothing more is to be done.
 */
package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowActivity;

/**
 * This action does nothing.
 */
public final class NoOpAction extends ShowAction {
	
	public NoOpAction(ShowActivity show_activity, int actionId) {
		super(show_activity, actionId);
	}
	
	@Override
	protected final void doIt(ActionParams params) {
		super.doIt(params);
	}
	
	@Override
	protected final boolean handleWithoutIntent(ActionParams params) {
		return false; // no more work
	}
	
}
