/*
 * Steps the slide show toolbars back according to the depth stored on the mode handler, then stops
 * the fade-out timer and shows the slide show menu button layout. Depth 2 hides the laser toolbar;
 * depth 0 applies the shared one-second click debounce and hides both the controls and the laser
 * toolbar; any other depth hides nothing.
 */
package com.tf.thinkdroid.show.action;

import android.os.SystemClock;
import android.view.View;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.widget.SlideShowControls;

public final class SlideShowToolbarDepthAction extends ShowAction {

	/**
	 * 액션을 생성한다.
	 *
	 * @param activity
	 *            액션에 대한 업무로직을 가진 액티비티
	 * @param actionId
	 *            액션ID
	 *
	 */
	public SlideShowToolbarDepthAction(ShowActivity activity, int actionId) {
		super(activity, actionId);
	}

	@Override
	protected final boolean handleWithoutIntent(ActionParams params) {
		ShowActivity activity = this.getShowActivity();
		int depth = activity.getModeHandler().currentSlideToolbarDepth;
		switch (depth) {
		case 2:
			activity.getSlideShowLaserControls().controls.setVisibility(View.GONE);
			break;
		case 0:
			SlideShowControls slidePresentationControls = activity.getSlideShowControls();
			if ((SystemClock.elapsedRealtime() - slidePresentationControls.lastClickTime) < 1000) {
    			// Only the depth-0 path is debounced; a fast repeat returns false before the menu
    			// button is shown.
    			return false;
    		}

    		slidePresentationControls.lastClickTime = SystemClock.elapsedRealtime();
    		slidePresentationControls.setVisibility(View.GONE);
			activity.getSlideShowLaserControls().controls.setVisibility(View.GONE);
			break;
		default:
			break;
		}

		// Runs for every depth that gets this far, so the timer stops even when nothing was
		// hidden.
		activity.removeTimeOutWithFadeOut();
		activity.findViewById(R.id.show_slideshow_menu_button_layout).setVisibility(View.VISIBLE);
		return super.handleWithoutIntent(params);
	}
}
