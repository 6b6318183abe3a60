/*
 * When run, it hands code 12 and null data to the activity's setSlideShowSPopupData; the action's
 * parameters are not used.
 */
package com.tf.thinkdroid.show.notepad.action;

import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.action.ShowAction;

/**
 * Opens the slide show popup with code 12 and no extra data.
 */
public final class DecreaseLineSizeAction extends ShowAction {

	public DecreaseLineSizeAction(ShowActivity showActivity, int actionId) {
		super(showActivity, actionId);
	}

	@Override
	protected final void doIt(ActionParams params) {
		getShowActivity( ).setSlideShowSPopupData( 12, null );
	}

}
