/*
 * Editor action whose doIt is empty, so running it changes nothing; it only gives the superclass
 * its id and the registry's controller 28.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.calc.ctrl.ConditionController;
import com.tf.thinkdroid.calc.ctrl.ConditionRegistry;
import com.tf.thinkdroid.calc.edit.EditorAction;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Editor action that does nothing.
 */
public final class EmptyActionEdit extends EditorAction {


  public EmptyActionEdit(TFActivity activity, int actionId, ConditionRegistry registry) {
    super(activity, actionId, new ConditionController[] {registry.getController(28)});
  }

  /**
   * Does nothing, whatever params holds.
   */
  @Override
  protected final void doIt(ActionParams params) {

  }

}
