/*
 * Show view controller that always reports always-show-action-bar mode and otherwise keeps the
 * base ShowViewController behaviour.
 */
package com.tf.thinkdroid.sdk.custom;

import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowViewController;

public class ShowCustomSelectModeHandler extends ShowViewController {

	public ShowCustomSelectModeHandler(ShowActivity activity) {
		super(activity);
	}

	@Override
	public boolean isAlwaysShowActionBarMode() {
		return true;
	}
	
}
