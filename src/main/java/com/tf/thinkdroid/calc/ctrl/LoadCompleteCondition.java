package com.tf.thinkdroid.calc.ctrl;

import com.tf.thinkdroid.calc.CalcViewerActivity;

/**
 * The condition which is enabled after loading document.
 */
public final class LoadCompleteCondition extends ConditionController {
    
    // ///////////////////////////////////////
    // public interfaces
    // ///////////////////////////////////////
    /**
     * Constructor.
     * 
     * @param activity
     */
    public LoadCompleteCondition(CalcViewerActivity activity) {
        super(activity);
    }
    
    /**
     * @see ConditionController#evaluate()
     */
    @Override
    protected final boolean evaluate() {
        // A null activity counts as not loaded rather than throwing.
        return (activity != null) ? activity.isLoadComplete() : false;
    }
}
