/*
 * True only in the editor when the book's DocumentContext reports the document as protected;
 * outside the editor, or when the book has no context, the condition is false.
 */
package com.tf.thinkdroid.calc.edit.ctrl;

import com.tf.common.framework.context.DocumentContext;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.ctrl.ConditionController;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;

public final class DocumentCheckCCtrl extends ConditionController {
    public DocumentCheckCCtrl(CalcViewerActivity activity) {
        super(activity);
    }

    @Override
    protected final boolean evaluate() {
        if (activity instanceof CalcEditorActivity) {
            DocumentContext context = DocumentContext.getContext(activity.getBook());

            return (context == null) ? false : context.isProtected();
        }

        return false;
    }
}
