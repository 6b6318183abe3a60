/*
 * Mirrors the enabled state of the activity's paste-format action, looked up by its resource id;
 * the lookup result is cast to PasteFormatAction, so that id must map to one.
 */
package com.tf.thinkdroid.calc.edit.ctrl;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.ctrl.ConditionController;
import com.tf.thinkdroid.calc.edit.action.PasteFormatAction;

/**
 * 서식 붙여넣기 활성화 여부
 */
public final class PasteFormatCtrl extends ConditionController {
    public PasteFormatCtrl(CalcViewerActivity activity) {
        super(activity);
    }
    
    @Override
    public final boolean evaluate() {
		PasteFormatAction pasteFormatAction = (PasteFormatAction)activity.getAction(R.id.calc_act_paste_format);
		return pasteFormatAction.isEnabled();
    }
}
