/*
 * Holds static helpers only and cannot be instantiated. Its one call looks up an action by id and,
 * if that action is the free-draw helper, rebuilds that helper's UI.
 */
package com.tf.thinkdroid.common.freedraw;

import com.tf.thinkdroid.common.app.Action2;
import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;

/**
 * Free-draw helpers the document screens share.
 */
public final class FreeDrawUtils {

	/**
	 * Private, so nobody can create an instance.
	 */
	private FreeDrawUtils() {
	}

	/**
	 * Rebuilds the free-draw action mode of the action under the given id (after a configuration
	 * change or when the window gets its focus back), keeping its items' states.
	 */
	public static void refresh(ActionFrameWorkActivity activity, int actionId) {
		Action2 action = activity.getAction(actionId);
		// Any other action is left alone, and so is a null result for an unknown id, because
		// instanceof is false for null.
		if (action instanceof FreeDrawActionHelper) {
			((FreeDrawActionHelper) action).configurationChangeUI();
		}
	}
}
