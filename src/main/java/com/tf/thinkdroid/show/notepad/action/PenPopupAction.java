/*
 * Action tied to the slide show pen popup: the constructor creates the popup and sends it data
 * code 14 once, while each doIt sends code 13 with no payload and ignores its parameters.
 */
package com.tf.thinkdroid.show.notepad.action;

import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.action.ShowAction;

public final class PenPopupAction extends ShowAction {

	public PenPopupAction(ShowActivity showActivity, int actionId) {
		super( showActivity, actionId );
		showActivity.createSlideShowPenSPopup( );
		getShowActivity( ).setSlideShowSPopupData( 14, null );
	}

	@Override
	protected final void doIt(ActionParams params) {
		getShowActivity( ).setSlideShowSPopupData( 13, null );
	}

}
