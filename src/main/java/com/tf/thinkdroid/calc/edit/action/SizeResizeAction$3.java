package com.tf.thinkdroid.calc.edit.action;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

import com.tf.thinkdroid.common.util.InputMethodUtil;

final class SizeResizeAction$3 implements DialogInterface.OnShowListener {

  /** The enclosing instance. */
  final SizeResizeAction owner;

  /** Constructs the dialog show listener.
   *@param sizeResizeAction */
  SizeResizeAction$3(SizeResizeAction sizeResizeAction) {
    owner = sizeResizeAction;
  }

  @Override
  public final void onShow(DialogInterface dialog) {
    // Shows a soft keyboard.
    InputMethodUtil.showSoftInput((InputMethodManager) owner.getEditorActivity()
        .getSystemService(Context.INPUT_METHOD_SERVICE), 
            owner.sizeView.inputField,
          InputMethodManager.SHOW_IMPLICIT, null);
  }

}
