package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowActivity;

/**
 * Forwards the slide show menu request to the activity without any state of its own.
 */
public final class SlideShowMenuAction extends ShowAction {

	/**
	 * 액션을 생성한다.
	 *
	 * @param activity
	 *            액션에 대한 업무로직을 가진 액티비티
	 * @param actionId
	 *            액션ID
	 *
	 */
	public SlideShowMenuAction(ShowActivity activity, int actionId) {
		super(activity, actionId);
	}

	@Override
	protected final void doIt(ActionParams aParams) {
		ShowActivity activity = getShowActivity();
		activity.slideShowMenu();
	}
}
