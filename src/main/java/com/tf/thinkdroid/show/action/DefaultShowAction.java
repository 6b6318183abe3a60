/*
 * Adds nothing to ShareAction; it only passes the activity and action id to that constructor.
 */
package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.show.ShowActivity;

/**
 * The default action.
 */
public final class DefaultShowAction extends ShareAction {

	/** constructor */
	public DefaultShowAction(ShowActivity showActivity, int actionId) {
		super(showActivity, actionId);
	}
}
