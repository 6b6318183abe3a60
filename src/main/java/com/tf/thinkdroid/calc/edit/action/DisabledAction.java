/*
 * Action whose doIt does nothing; it only binds the registry's condition controllers 10, 7, 16 and
 * 37 to this action id through the base constructor.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.calc.ctrl.ConditionController;
import com.tf.thinkdroid.calc.ctrl.ConditionRegistry;
import com.tf.thinkdroid.calc.edit.EditorAction;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

public final class DisabledAction extends EditorAction
{

    public DisabledAction(TFActivity tfactivity, int i, ConditionRegistry conditionregistry)
    {
        super(tfactivity, i, new ConditionController[] {
            conditionregistry.getController(10), conditionregistry.getController(7), conditionregistry.getController(16), conditionregistry.getController(37)
        });
    }

    @Override
    protected final void doIt(ActionParams actionparams)
    {
    }
}
