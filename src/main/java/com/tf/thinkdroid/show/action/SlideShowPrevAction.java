/*
 * Tags the action as slide show navigation and restarts the controls' fade-out timer when the
 * notepad's touch mode is 4. It then steps the slide show view back one step and hands over to the
 * base class.
 */
package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.animation.SlideShowManager;
import com.tf.thinkdroid.show.notepad.NotepadController;

/**
 * Steps the editor's slide show back to the previous slide; the counterpart of the next button
 * of the slide show controls.
 */
public final class SlideShowPrevAction extends ShowAction {

	public SlideShowPrevAction(ShowActivity activity, int actionId) {
		super(activity, actionId);
	}

	@Override
	protected final boolean handleWithoutIntent(ActionParams params) {
		setExtraActionType(params, ShowActionType.SLIDE_SHOW_NAVIGATION.toString());

		ShowActivity showActivity = getShowActivity();
		SlideShowManager manager = showActivity.getSlideShowController();
		// With no slide show manager or no note controller, the timer is left alone, but the view
		// still steps back.
		if (manager != null) {
			NotepadController notepadController = manager.getNoteController();
			// In touch mode 4 the controls stay up for a fresh timeout, as on the next button.
			if (notepadController != null && notepadController.touchHandler.mode == 4) {
				showActivity.restartTimeOutWithFadeOut();
			}
		}

		showActivity.getSlideShowView().previousStep();
		return super.handleWithoutIntent(params);
	}
}
