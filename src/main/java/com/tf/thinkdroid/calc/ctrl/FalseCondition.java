/*
 * A condition that evaluates to false on every call, so its controls read as disabled after every
 * update, while listeners still receive each refresh.
 */
package com.tf.thinkdroid.calc.ctrl;

import com.tf.thinkdroid.calc.CalcViewerActivity;

/**
 * Never enabled condition
 */
public final class FalseCondition extends ConditionController {
    
    // ///////////////////////////////////////
    // public interfaces
    // ///////////////////////////////////////
    /**
     * Constructor.
     * 
     * @param activity
     */
    public FalseCondition(CalcViewerActivity activity) {
        super(activity);
    }
    
    /**
     * @see ConditionController#evaluate()
     */
    @Override
    protected final boolean evaluate() {
        // Nothing from the activity is read, so the result never varies.
        return false;
    }
}
