/*
 * Routes popup item events to actions that an ActionFrameWorkActivity looks up by resource id.
 * Each handler does nothing when the activity is another type or has no action for the id.
 * Otherwise it clicks the action or runs it with parameters built from the event's data. The item
 * update hooks are empty and no item reports as selected.
 */
package com.tf.thinkdroid.spopup;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.app.Action2;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.spopup.PopupActionHandler;

/**
 * 각 아이템 안의 onClick을 불러준다.
 */

public class ActionPopupListener implements PopupActionHandler {

	@Override
	public void performAction(Activity context, int resId) {
		// resId에 해당하는 action을 받아오기
		if(context instanceof ActionFrameWorkActivity) {
			Action2 action = ((ActionFrameWorkActivity)context).getAction(resId);
			// 받아온 action으로 누르기
			if (action != null) {
				// Triggers the action like a tap, with no source view.
				action.onClick(null);
			}
		}
	}
	@Override
	public void performActionWithExtras(Activity context, Object data, int resId) {
		if (data instanceof Intent) {
			// A grid's pick (an Intent with "selectedGridItem"): its actions read it as a result.
			performActionWithExtras(context, resId, (Intent) data);
			// Returning here keeps the Intent from also being passed as a selected value below.
			return;
		}
		// resId에 해당하는 action을 받아오기
		if(context instanceof ActionFrameWorkActivity) {
			Action2 action = ((ActionFrameWorkActivity)context).getAction(resId);
			// 받아온 action 실행하기
			if (action != null) {
				ActionParams params = new ActionParams(1);
				// Non-Intent data reaches the action as its selected value.
				Action2.setExtraSelected(params, data);
				action.action(params);
			}
		}
	}
	@Override
	public void performActionWithExtras(Activity context, int resId, Intent data) {
		// resId에 해당하는 action을 받아오기
		if(context instanceof ActionFrameWorkActivity) {
			Action2 action = ((ActionFrameWorkActivity)context).getAction(resId);
			// 받아온 action 실행하기
			if (action != null) {
				ActionParams params = new ActionParams();
				Action2.setExtraIntent(params, data);
				// Marked RESULT_OK so the action reads the Intent as a successful result.
				Action2.setExtraResultCode(params, Activity.RESULT_OK);
				action.action(params);
			}
		}
	}

	@Override
	public void performTableInputAction(Activity context, int resId, int[] selection) {
		// resId에 해당하는 action을 받아오기
		if(context instanceof ActionFrameWorkActivity) {
			Action2 action = ((ActionFrameWorkActivity)context).getAction(resId);
			// 받아온 action 실행하기
			if (action != null) {
				ActionParams params = new ActionParams(1);
				Intent intent = new Intent();
				// The table selection travels as an int array under "values", and the closepopup
				// flag is set to true for the action to read.
				intent.putExtra("values", selection);
				params.put("thinkdroid.action.closepopup", true);
				Action2.setExtraIntent(params, intent);
				Action2.setExtraResultCode(params, Activity.RESULT_OK);
				action.action(params);
			}
		}
	}

	/**
	 * These hooks are left empty, so this listener never changes an item's enabled or selected
	 * state.
	 */
	public void updateEnabledItem(View target, Activity context) {
	}

	public void updateSelectedItem(View target, Activity context) {
	}

	public boolean isItemSelected(View target, Activity context) {
		return false;
	}
}
