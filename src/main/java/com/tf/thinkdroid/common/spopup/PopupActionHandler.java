/*
 * Contract for carrying out a popup's chosen action, named by an int id, in an activity,
 * optionally with an intent, an object or table colours.
 */
package com.tf.thinkdroid.common.spopup;

import android.app.Activity;
import android.content.Intent;

public interface PopupActionHandler {
	public void performAction(Activity activity, int actionId);
	public void performActionWithExtras(Activity activity, int actionId, Intent data);
	public void performActionWithExtras(Activity activity, Object data2, int actionId);
	public void performTableInputAction(Activity activity, int actionId, int[] colors);

}
