/*
 * Base for editor conditions that refresh on document change: onDocumentChanged ignores the given
 * SheetProtection and just calls the inherited update().
 */
package com.tf.thinkdroid.calc.edit.ctrl;

import com.tf.cvcalc.doc.SheetProtection;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.ctrl.ConditionController;

public abstract class BaseEditorCtrl extends ConditionController {
    public BaseEditorCtrl(CalcViewerActivity activity) {
        super(activity);
    }

    public void onDocumentChanged(SheetProtection sheetProtection) {
        update();
    }
}
