package com.tf.thinkdroid.calc.edit.ctrl;

import com.tf.common.framework.context.DocumentContext;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.ctrl.ConditionController;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;

public final class DocumentAnyStateCtrl extends ConditionController {
    public DocumentAnyStateCtrl(CalcViewerActivity activity) {
        super(activity);
    }

    /**
     * True in the editor if the document is modified (UiStateUpdater refreshes this condition as
     * the modified flag changes: Save comes on with the first edit), read-only or protected; a
     * missing context counts as false.
     */
    @Override
    protected final boolean evaluate() {
        if (activity instanceof CalcEditorActivity) {
            DocumentContext context = DocumentContext.getContext(activity.getBook());

            return (context == null) ? false : (context.isModified() || context.isReadOnly() || context.isProtected());
        }

        return false;
    }
}
