package com.tf.thinkdroid.calc.action;

import android.app.Activity;
import android.content.Intent;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.CalcActionController;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.util.ActivityUtil;

/**
 * 문서를 인쇄한 뒤 대화상자를 띄우는 Action.
 * 
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public final class FallbackAction extends CalcActionController {

    public Intent intent;
    public int requestCode;
    
    protected FallbackAction(){
        super(null, 0);
    }

    public FallbackAction(TFActivity activity, int actionId) {
        super(activity, actionId);
    }
    
    @Override
    protected final void doIt(ActionParams extra) {
        CalcViewerActivity activity = getCalcActivity();
        // The system's print dialog chooses the printer and the paper, so no print screen is
        // started: the sheet is laid out into its pages at once, as on that screen's answer.
        activity.onActivityResult(R.id.calc_menu_calc_print, Activity.RESULT_OK, new Intent());
        // The dialog with id 2 opens after printDocument returns.
        ActivityUtil.showDialog(activity, 2);
    }

}
