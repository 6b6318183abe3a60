/*
 * A condition whose evaluate yields false on every call, so after each update isEnabled reports
 * false and each listener is still told to refresh.
 */
package com.tf.thinkdroid.calc.ctrl;

import com.tf.thinkdroid.calc.CalcViewerActivity;

/**
 * Always disabled condition
 *
 */
public final class DisabledCondition extends ConditionController {

    // ///////////////////////////////////////
    // public interfaces
    // ///////////////////////////////////////
    /**
     * Constructor.
     *
     * @param activity
     */
    public DisabledCondition(CalcViewerActivity activity) {
        super(activity);
    }

    /**
     * @see ConditionController#evaluate()
     */
    @Override
    protected final boolean evaluate() {
        // Constant result with no activity state consulted, so repeated updates never change it.
        return false;
    }
}
