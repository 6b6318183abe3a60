package com.tf.thinkdroid.calc.edit.action;

import android.content.Intent;

import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.util.ActivityLauncher;
import com.tf.thinkdroid.common.util.PrintableUtil;

public final class LaunchActivityAction extends CalcActivityAction {

  /** request code */
  public int requestCode;

  /** intent */
  public Intent intent;


  @Override
  protected final void doIt(ActionParams actionParams) {
    CalcEditorActivity calcEditorActivity = getEditorActivity();
    // Print setup is prepared before the launch with code 2; requestCode and intent fields are not
    // read here.
    PrintableUtil.startPrintSetup(calcEditorActivity);
    ActivityLauncher.launch(calcEditorActivity, 2);
  }
}
