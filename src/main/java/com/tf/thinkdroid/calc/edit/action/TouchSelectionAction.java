/*
 * Has a doIt that does nothing; the action carries only the two condition controllers taken from
 * the registry when it is built.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.calc.ctrl.ConditionController;
import com.tf.thinkdroid.calc.ctrl.ConditionRegistry;
import com.tf.thinkdroid.calc.edit.EditorAction;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

public final class TouchSelectionAction extends EditorAction {

  public TouchSelectionAction(TFActivity host, int actionId, ConditionRegistry registry) {
    // The controllers come from registry indices 0 and 37, in that order.
    super(host, actionId, new ConditionController[] {
        registry.getController(0),
        registry.getController(37) });
  }

  @Override
  protected final void doIt(ActionParams actionParams) {
    // Do nothing.
  }
}
