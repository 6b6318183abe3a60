/*
 * Action whose mode picks both the condition controllers that gate it and the branch that
 * ColumnWidthTask runs. The work itself is done by a new task on each call.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.calc.ctrl.ConditionRegistry;
import com.tf.thinkdroid.calc.ctrl.ConditionController;
import com.tf.thinkdroid.calc.edit.EditorAction;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

public final class ColumnWidthAction2 extends EditorAction {

    /**
     * Read by ColumnWidthTask. Mode 0 uses a chosen value, 1 passes wrap offset -1 and 2 passes
     * +1. Modes other than 0–2 leave the actions array as the superclass set it.
     */
    int mode;

    public ColumnWidthAction2(TFActivity activity, int actionID, int mode, ConditionRegistry registry) {
        super(activity, actionID);

        this.mode = mode;

        if (mode == 1) {
            actions = new ConditionController[] {
                registry.getController(15),
                registry.getController(20),
            };
        } else if (mode == 2) {
            actions = new ConditionController[] {
                registry.getController(14),
                registry.getController(20),
            };
        } else if (mode == 0) {
            actions = new ConditionController[] {
                    registry.getController(20),
                };
        }

        // Called after the mode's controllers are assigned, so the chosen set is the one
        // registered.
        registerActions();
    }

    @Override
    protected final void doIt(ActionParams params) {
        // A new task is made on each call because an AsyncTask instance can be executed only once.
        new ColumnWidthTask(this).execute(params);
    }

}
