/*
 * An action that, whatever its params, hands the show activity popup code 2 with null data, so
 * each run sends the same request.
 */
package com.tf.thinkdroid.show.notepad.action;

import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.action.ShowAction;

public final class SelectSignPenAction extends ShowAction {

	public SelectSignPenAction(ShowActivity showActivity, int actionId) {
		super(showActivity, actionId);
	}

	@Override
	protected final void doIt(ActionParams params) {
		getShowActivity( ).setSlideShowSPopupData( 2, null );
	}

}
