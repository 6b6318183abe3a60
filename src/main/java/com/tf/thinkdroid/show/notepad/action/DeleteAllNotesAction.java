/*
 * Action whose doIt ignores its parameters and calls notePadDeleteaAll on the show activity; this
 * class adds no logic of its own.
 */
package com.tf.thinkdroid.show.notepad.action;

import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.action.ShowAction;

public final class DeleteAllNotesAction extends ShowAction {

	public DeleteAllNotesAction(ShowActivity showActivity, int actionId) {
		super(showActivity, actionId);
	}

	@Override
	protected final void doIt(ActionParams params) {
		getShowActivity( ).notePadDeleteaAll( );
	}

}
