/*
 * Enables a control only when the activity has a workbook with a document context that neither
 * requires conversion nor is read-only.
 */
package com.tf.thinkdroid.calc.ctrl;

import com.tf.common.framework.context.DocumentContext;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.thinkdroid.calc.CalcViewerActivity;

/**
 * The condition to enabled if the book is writable.
 */
public final class WritableBookCondition extends ConditionController {
    
    // ///////////////////////////////////////
    // public interfaces
    // ///////////////////////////////////////
    /**
     * Constructor.
     * 
     * @param activity
     */
    public WritableBookCondition(CalcViewerActivity activity) {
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
            if (docCtx == null) return false;
            
            // Either flag alone disables: a read-only book that needs no conversion still yields
            // false, and only both false gives true.
            return !(docCtx.isConversionRequired() || docCtx.isReadOnly());
        }
        return false;
    }
}
