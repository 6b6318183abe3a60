/*
 * Action that takes the selected value from getExtraSelected and passes it, without a cast, to the
 * slide show popup under code 10.
 */
package com.tf.thinkdroid.show.notepad.action;

import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.action.ShowAction;

public final class ShowSelectedPopupAction extends ShowAction {

	public ShowSelectedPopupAction(ShowActivity showActivity, int actionId) {
		super(showActivity, actionId);
	}

	@Override
	protected final void doIt(ActionParams params) {

		Object selectedTitle = getExtraSelected( params );
		getShowActivity( ).setSlideShowSPopupData( 10, selectedTitle );
	}
}
