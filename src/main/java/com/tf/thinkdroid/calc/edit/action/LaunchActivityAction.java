package com.tf.thinkdroid.calc.edit.action;

import android.content.Intent;

import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.EditorAction;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.util.DocumentExportUtil;
import com.tf.thinkdroid.common.util.PrintableUtil;

public final class LaunchActivityAction extends EditorAction {

  /** request code */
  public int requestCode;

  /** intent */
  public Intent intent;

  public LaunchActivityAction(TFActivity activity, int id) {
    super(activity, id);
  }

  @Override
  protected final void doIt(ActionParams actionParams) {
    CalcEditorActivity calcEditorActivity = getEditorActivity();
    // Print setup is prepared before the launch with code 2; requestCode and intent fields are not
    // read here.
    PrintableUtil.prepare(calcEditorActivity);
    DocumentExportUtil.export(calcEditorActivity, 2);
  }
}
