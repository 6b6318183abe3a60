/*
 * Default popup action handler for write activities. Each popup callback is forwarded to the
 * activity's write action manager, with the extras, intent or int array passed along. Calls from
 * any other activity type are ignored.
 */
package com.tf.thinkdroid.write.ni.action;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.tf.thinkdroid.common.spopup.PopupActionHandler;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

public class WriteActionPerformer implements PopupActionHandler {

	@Override
	public void performAction(Activity activity, int actionId) {
		if (activity instanceof AbstractWriteActivity) {
			((AbstractWriteActivity) activity).getWriteActionManager().performAction(actionId);
		}
	}

	@Override
	public void performActionWithExtras(Activity activity, Object extras, int actionId) {
		if (activity instanceof AbstractWriteActivity) {
			((AbstractWriteActivity) activity).getWriteActionManager().performAction(actionId, extras);
		}
	}

	@Override
	public void performActionWithExtras(Activity activity, int actionId, Intent intent) {
		if (activity instanceof AbstractWriteActivity) {
			((AbstractWriteActivity) activity).getWriteActionManager().performAction(actionId, intent);
		}
	}

	@Override
	public void performTableInputAction(Activity activity, int actionId, int[] ints) {
		if (activity instanceof AbstractWriteActivity) {
			((AbstractWriteActivity) activity).getWriteActionManager().performAction(actionId, ints);
		}
	}

	/**
	 * The enable and selection hooks do nothing here, and isItemSelected always reports false.
	 */
	public void updateEnabledItem(View menu, Activity activity) {
	}

	public void updateSelectedItem(View menu, Activity activity) {
	}
	
	public boolean isItemSelected(View menu, Activity activity) {
		return false;
	}
}
