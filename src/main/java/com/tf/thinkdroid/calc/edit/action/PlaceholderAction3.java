/*
 * Action with an empty doIt, bound only to the registry's condition controller 27; running it
 * changes nothing.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.calc.ctrl.ConditionController;
import com.tf.thinkdroid.calc.ctrl.ConditionRegistry;
import com.tf.thinkdroid.calc.edit.EditorAction;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

public final class PlaceholderAction3 extends EditorAction
{

    public PlaceholderAction3(TFActivity tfactivity, int i, ConditionRegistry conditionregistry)
    {
        super(tfactivity, i, new ConditionController[] {
            conditionregistry.getController(27)
        });
    }

    @Override
    protected final void doIt(ActionParams actionparams)
    {
    }
}
