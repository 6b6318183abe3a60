/*
 * Wraps the shared ShareAction behaviour as a labeled editor action. The constructor builds one
 * ActionDelegate for the same id and passes the registry's controllers 0, 1 and 7 to the
 * superclass. doIt hands its params straight to that delegate.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.calc.ctrl.ConditionController;
import com.tf.thinkdroid.calc.ctrl.ConditionRegistry;
import com.tf.thinkdroid.calc.edit.LabeledEditorAction;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Editor action that forwards to a shared action with the same id.
 * 
 */
public final class DelegatingAction extends LabeledEditorAction {

    private ActionDelegate delegate;

    /**
     * @param activity
     * @param id
     */
    public DelegatingAction(TFActivity activity, int id, int labelId, ConditionRegistry registry) {
        super(activity, id, labelId, new ConditionController[] {registry.getController(0),
                registry.getController(1),
                registry.getController(7)});
        // Created once per action and reused by every doIt call.
        this.delegate = new ActionDelegate(activity, id);

    }

    @Override
    protected final void doIt(ActionParams params) {
        delegate.doIt(params);
    }
}
