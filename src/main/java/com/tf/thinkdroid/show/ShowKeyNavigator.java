/*
 * Maps a small set of navigation key codes to slide movement according to the activity's mode:
 * slide show with a visible slide show view, read-only flow, or any other non-edit mode. It
 * returns true only for codes the current mode acts on, and in edit mode no code is handled.
 */
package com.tf.thinkdroid.show;

import android.view.View;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.show.common.view.flow.FlowSlideView;

public final class ShowKeyNavigator {
	ShowActivity activity;

	public ShowKeyNavigator(ShowActivity activity) {
		this.activity = activity;
	}
	
	public final boolean handleNavigationKey(int keyCode) {
		boolean result = false;

		if (activity.getModeHandler().isSlideShowMode()
				&& activity.getSlideShowView().getVisibility() == View.VISIBLE) {
			switch (keyCode) {

			case 3:
				// The core and the slide show controller are both moved inside the posted task, so
				// true is returned for the code without waiting for that task.
				activity.post(new Runnable() {
					public void run() {
						activity.core.previousVisibleSlide();
						activity.getSlideShowController().goToPreviousSlide();
					}
				});
				result = true;
				break;

			case 4:
				activity.post(new Runnable() {
					public void run() {
						activity.core.nextVisibleSlide();
						activity.getSlideShowController().goToNextSlide();
					}
				});
				result = true;
				break;
			}
			return result;
		} else if (activity.getFlowModeManager().readOnly) {
			FlowSlideView flowSlideView = (FlowSlideView) activity
					.findViewById(R.id.show_ui_flow);
			if (flowSlideView != null) {
				switch (keyCode) {
				case 1: {
					flowSlideView.redrawIfVisible();
					result = true;
					break;
				}
				case 2: {
					flowSlideView.redrawIfVisible();
					result = true;
					break;
				}
				}
			}
			return result;
		} else if (!activity.getModeHandler().isEditMode()) {
			switch (keyCode) {
			case 2:
				// Codes 1 and 2 act only with vertical page scrolling, and codes 3 and 4 only
				// without it. For example, code 4 with vertical scrolling returns false and moves
				// nothing.
				if (activity.isVerticalPageScrolling) {
					activity.core.showNextSlide(true, false);
					result = true;
				}
				break;
			case 1:
				if (activity.isVerticalPageScrolling) {
					activity.core.showPreviousSlide(true, false);
					result = true;
				}
				break;
			case 4:
				if (!activity.isVerticalPageScrolling) {
					activity.core.showNextSlide(true, true);
					result = true;
				}
				break;
			case 3:
				if (!activity.isVerticalPageScrolling) {
					activity.core.showPreviousSlide(true, true);
					result = true;
				}
				break;
			}
		}
		return result;
	}
}
