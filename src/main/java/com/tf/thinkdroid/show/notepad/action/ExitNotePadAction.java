/*
 * Action that passes its own action ID to the show activity's notePadExit and then refreshes the
 * slide show view's images; its parameters are ignored.
 */
package com.tf.thinkdroid.show.notepad.action;

import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.action.ShowAction;

public final class ExitNotePadAction extends ShowAction {

	public ExitNotePadAction(ShowActivity showActivity, int actionId) {
		super(showActivity, actionId);
	}

	@Override
	protected final void doIt(ActionParams params) {
		getShowActivity( ).notePadExit( getActionID( ) );
        getShowActivity( ).getSlideShowView().refreshImages();
	}
}
