package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowEditorActivity;

public final class EntranceTimingAction extends ApplyAnimationAction {

  public EntranceTimingAction(ShowEditorActivity o, int i) {
    super(o, i);
  }

  @Override
  protected final boolean handleWithoutIntent(ActionParams param) {
    // 19 is the index into popupIds of the entrance preset popup used by the base class.
    presetIndex = 19;
    return super.handleWithoutIntent(param);
  }
}
