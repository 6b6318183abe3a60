/*
 * Shares the document the viewer was opened with.
 */
package com.tf.thinkdroid.calc.action;

import android.content.Intent;

import com.tf.thinkdroid.calc.CalcActionController;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.util.IntentUtil;

/**
 * Share action controller.
 */
public class ShareAction extends CalcActionController {

	public ShareAction(TFActivity activity, int actionId) {
		super(activity, actionId);
	}

	@Override
	protected void doIt(ActionParams params) {
		CalcViewerActivity activity = getCalcActivity();
		// The shared URI is the launch intent's data, and the display name is resolved from that
		// intent through the content resolver.
		Intent intent = IntentUtil.createShareIntent(activity, activity.getIntent().getData(), IntentUtil.getFileName(activity.getContentResolver(), activity.getIntent()));
		IntentUtil.startActivity(activity, intent);
	}
}
