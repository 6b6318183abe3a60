/*
 * Toggles the viewer's full-screen mode and keeps the menu item's title and icon pointing to the
 * mode that the next tap will switch to.
 */
package com.tf.thinkdroid.calc.action;

import android.view.MenuItem;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.CalcActionController;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * FullScreen Action.
 * This actioncontroller toggles the Full Screen mode.
 */
public final class FullScreenAction extends CalcActionController {

	public FullScreenAction(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected void doIt(ActionParams params) {
		getCalcActivity().toggleFullScreenMode();
	}

	@Override
	public void onPrepareMenuItem(MenuItem item) {
		// In full-screen mode the item offers the way back to normal screen, and the reverse
		// otherwise.
		if (getCalcActivity().isFullScreenMode()) {
			item.setTitle(R.string.normalscreen);
			item.setIcon(R.drawable.ic_menu_normal_screen);
		} else {
			item.setTitle(R.string.fullscreen);
			item.setIcon(R.drawable.ic_menu_full_screen);
		}
	}
}
