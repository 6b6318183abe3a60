/*
 * Follows the same navigation flow as SlideShowNavigationAction: tags the params with the
 * SLIDE_SHOW_NAVIGATION type and runs the overridable onNavigate, whose default refreshSlideShow
 * restarts the fade-out timer in touch mode 4. The difference is that the slide view moves with
 * next() instead of advance(false).
 */
package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.animation.SlideShowManager;
import com.tf.thinkdroid.show.notepad.NotepadController;

public class SlideShowViewNavigationAction extends ShowAction {
	
	public SlideShowViewNavigationAction(ShowActivity activityParam, int paramInt) {
		super(activityParam, paramInt);
	}

	@Override
	protected final boolean handleWithoutIntent(ActionParams paramActionParams) {

		setExtraActionType(paramActionParams, ShowActionType.SLIDE_SHOW_NAVIGATION.toString());

		onNavigate();
		return super.handleWithoutIntent(paramActionParams);
	}

	protected void onNavigate() {
		refreshSlideShow();
	}

	protected final void refreshSlideShow() {
		ShowActivity showActivity = getShowActivity();

		SlideShowManager manager = showActivity.getSlideShowController();
		// A missing manager or note controller only skips the timer restart; next() still runs.
		if (manager != null) {
			NotepadController notepadController = manager.getNoteController();
			if (notepadController != null) {
				if (notepadController.touchHandler.mode == 4) {
					showActivity.restartTimeOutWithFadeOut();
				}
			}
		}

		showActivity.getSlideShowView().next();
	}
}
