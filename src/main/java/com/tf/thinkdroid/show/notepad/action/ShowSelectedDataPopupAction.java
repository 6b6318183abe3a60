/*
 * Action that reads the selected title from the thinkdroid.action.selected parameter and passes it
 * to the slide show popup under code 15.
 */
package com.tf.thinkdroid.show.notepad.action;

import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.action.ShowAction;

public final class ShowSelectedDataPopupAction extends ShowAction {

	public ShowSelectedDataPopupAction(ShowActivity showActivity, int actionId) {
		super(showActivity, actionId);
	}

	@Override
	protected final void doIt(ActionParams params) {
		// The cast fails with ClassCastException if the stored value is not a String.
		String selectedTitle = ( String ) params.get( "thinkdroid.action.selected" );
		getShowActivity( ).setSlideShowSPopupData( 15, selectedTitle );
	}
}
