/*
 * True when the first range of the active sheet's selection is not locked by that sheet's
 * protection; unlike its siblings it applies in the viewer as well, with no editor check.
 */
package com.tf.thinkdroid.calc.edit.ctrl;

import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.ctrl.ConditionController;

public final class FirstSheetLockedCtrl extends ConditionController {
    public FirstSheetLockedCtrl(CalcViewerActivity activity) {
        super(activity);
    }

    @Override
    protected final boolean evaluate() {
        return !activity.getBook().getActiveSheet().protection.isLocked(activity.getBook().getActiveSheet().getSelection().getRange(0));
    }
}
