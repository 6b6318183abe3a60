package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowEditorActivity;

public final class ExitTimingAction extends ApplyAnimationAction {

  public ExitTimingAction(ShowEditorActivity o, int i) {
    super(o, i);
  }

  @Override
  protected final boolean handleWithoutIntent(ActionParams param) {
    // 20 is the index into popupIds of the exit preset popup used by the base class.
    presetIndex = 20;
    return super.handleWithoutIntent(param);
  }
}
