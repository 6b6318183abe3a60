package com.tf.thinkdroid.calc.edit.action;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

/**
 * Size field listener. The OK button is enabled only while the field holds some text (an empty
 * field gives no size to apply).
 */
final class SizeResizeAction$2 implements TextWatcher {

  /** The enclosing instance. */
  final SizeResizeAction owner;

  /** The size dialog. */
  final AlertDialog dialog;

  /** Constructs the size field listener.
   *@param sizeResizeAction the enclosing action
   *@param dlg the size dialog
   */
  SizeResizeAction$2(SizeResizeAction sizeResizeAction, AlertDialog dlg) {
    this.owner = sizeResizeAction;
    this.dialog = dlg;
  }

  @Override
  public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override
  public final void onTextChanged(CharSequence s, int start, int before, int count) {
  }

  @Override
  public final void afterTextChanged(Editable s) {
    // The button exists only once the dialog is shown.
    Button ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
    if (ok != null) {
      ok.setEnabled(s.length() > 0);
    }
  }
}
