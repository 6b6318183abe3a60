/*
 * Navigates the slide show: tags the params with the SLIDE_SHOW_NAVIGATION type, runs onNavigate,
 * then defers to the parent handler. onNavigate is the overridable step; by default
 * refreshSlideShow restarts the controls' fade-out timer when the note controller is in touch mode
 * 4 and then advances the slide view.
 */
package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.animation.SlideShowManager;
import com.tf.thinkdroid.show.notepad.NotepadController;

public class SlideShowNavigationAction extends ShowAction {

	/**
	 * 액션을 생성한다.
	 *
	 * @param activity
	 *            액션에 대한 업무로직을 가진 액티비티
	 * @param actionId
	 *            액션ID
	 *
	 */
	public SlideShowNavigationAction(ShowActivity activity, int actionId) {
		super(activity, actionId);
	}

	@Override
	protected final boolean handleWithoutIntent(ActionParams params) {
		setExtraActionType(params, ShowActionType.SLIDE_SHOW_NAVIGATION.toString());
		onNavigate();
		return super.handleWithoutIntent(params);
	}

	/**
	 * Subclasses can replace this step while handleWithoutIntent stays final.
	 */
	protected void onNavigate() {
		refreshSlideShow();
	}

	protected final void refreshSlideShow() {
		ShowActivity showActivity = getShowActivity();

		SlideShowManager manager = showActivity.getSlideShowController();
		// A missing manager or note controller only skips the timer restart; the advance still
		// runs.
		if (manager != null) {
			NotepadController notepadController = manager.getNoteController();
			if (notepadController != null) {
				if (notepadController.touchHandler.mode == 4) {
					showActivity.restartTimeOutWithFadeOut();
				}
			}
		}

		showActivity.getSlideShowView().advance(false);
	}
}
