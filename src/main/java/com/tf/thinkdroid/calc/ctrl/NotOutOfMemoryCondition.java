package com.tf.thinkdroid.calc.ctrl;

import com.tf.thinkdroid.calc.CalcViewerActivity;

/**
 * The condition to enabled if the activity is not OOM mode.
 */
public final class NotOutOfMemoryCondition extends ConditionController {
    
    // ///////////////////////////////////////
    // public interfaces
    // ///////////////////////////////////////
    /**
     * Constructor.
     * 
     * @param activity
     */
    public NotOutOfMemoryCondition(CalcViewerActivity activity) {
        super(activity);
    }
    
    /**
     * @see ConditionController#evaluate()
     */
    @Override
    protected final boolean evaluate() {
        // Assumes a non-null activity; a null activity throws here.
        return !activity.isOutOfMemoryViewMode();
    }
}
