/*
 * Editor action whose doIt does nothing; only its three condition controllers, numbers 7, 28 and
 * 16 from the registry, take part in its behaviour.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.calc.ctrl.ConditionController;
import com.tf.thinkdroid.calc.ctrl.ConditionRegistry;
import com.tf.thinkdroid.calc.edit.EditorAction;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

public final class PlaceholderEditAction extends EditorAction {
    public PlaceholderEditAction(TFActivity activity, int id, ConditionRegistry conditionRegistry) {
        super(activity, id, new ConditionController[] {
                conditionRegistry.getController(7),
                conditionRegistry.getController(28),
                conditionRegistry.getController(16),
                });
    }

    /**
     * Empty body: running the action changes no document or UI state.
     */
    @Override
    protected final void doIt(ActionParams params) {
    }
}
