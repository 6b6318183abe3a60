package com.tf.thinkdroid.calc.ctrl;

import com.tf.thinkdroid.calc.CalcViewerActivity;

/**
 * The condition which is never enabled.
 */
public final class NeverCondition extends ConditionController {
    
    // ///////////////////////////////////////
    // public interfaces
    // ///////////////////////////////////////
    /**
     * Constructor.
     * 
     * @param activity
     */
    public NeverCondition(CalcViewerActivity activity) {
        super(activity);
    }
    
    @Override
	protected final boolean evaluate() {
        // Constant result, matching FalseCondition and DisabledCondition.
        return false;
    }
}
