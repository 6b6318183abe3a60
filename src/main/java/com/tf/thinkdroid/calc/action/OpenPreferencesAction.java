/*
 * Opens the preferences screen for a result, so the activity receives its outcome under the
 * calc_act_update_preferences request code.
 */
package com.tf.thinkdroid.calc.action;

import android.content.Intent;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.CalcActionController;
import com.tf.thinkdroid.calc.CalcPreferences;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.util.IntentUtil;

/**
 * 설정 화면을 열기 위한 Action.
 * 
 */
public final class OpenPreferencesAction extends CalcActionController {

    public OpenPreferencesAction(TFActivity context, int resId) {
        super(context, resId);
    }

    @Override
    protected final void doIt(ActionParams data) {

        CalcViewerActivity activity = getCalcActivity();

        Intent intent = new Intent(activity, CalcPreferences.class);
        // Backup is offered unless the document is DRM read-only, and the SDK mode flag is passed
        // through as is.
        intent.putExtra("BackupEnable", !activity.isDRMReadOnly());
        intent.putExtra("SDKMode", activity.isSDKMode());

        IntentUtil.startForResult(getCalcActivity(), intent, R.id.calc_act_update_preferences);
    }
}
