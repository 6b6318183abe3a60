/*
 * Enables a control only when the activity has a workbook with a document context whose
 * drm_send_permission flag is true; that flag defaults to true when the context holds no value for
 * it.
 */
package com.tf.thinkdroid.calc.ctrl;

import com.tf.common.framework.context.DocumentContext;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.thinkdroid.calc.CalcViewerActivity;

/**
 * The condition to enabled if the send action is permitted.
 */
public final class SendPermissionCondition extends ConditionController {
    
    // ///////////////////////////////////////
    // public interfaces
    // ///////////////////////////////////////
    /**
     * Constructor.
     * 
     * @param activity
     */
    public SendPermissionCondition(CalcViewerActivity activity) {
        super(activity);
    }
    
    /**
     * @see ConditionController#evaluate()
     */
    @Override
    protected final boolean evaluate() {
        Workbook2 book = activity.getBook();
        if (book != null) {
            DocumentContext docCtx = DocumentContext.getContext(book);
            // A missing book or context yields false, so the condition reads as disabled until
            // both exist.
            if (docCtx == null) return false;
            
            return docCtx.getBoolean("drm_send_permission", true);
        }
        return false;
    }
}
