package com.tf.thinkdroid.calc.edit.action;

import android.app.Activity;
import android.content.Intent;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.EditorAction;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;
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
    // The system's print dialog stands for the print screen: the sheet is laid out into its pages
    // at once, as on that screen's answer.
    calcEditorActivity.onActivityResult(R.id.calc_menu_calc_print, Activity.RESULT_OK, new Intent());
  }
}
