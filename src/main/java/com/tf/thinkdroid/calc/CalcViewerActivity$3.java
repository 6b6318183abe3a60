/*
 * Puts focus into the given text field and asks the input method manager to show the soft keyboard
 * for it, with flag 0 and no result receiver.
 */
package com.tf.thinkdroid.calc;

import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.tf.thinkdroid.common.util.InputMethodUtil;
import android.content.Context;

final class CalcViewerActivity$3 implements Runnable {
   final CalcViewerActivity activity;
   final EditText editText;

   CalcViewerActivity$3(CalcViewerActivity activity, EditText editText) {
      this.activity = activity;
      this.editText = editText;
   }

   @Override
   public final void run() {
      // Focus is requested first so the keyboard opens for this field.
      this.editText.requestFocus();
      InputMethodManager inputMethodManager = (InputMethodManager)this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
      EditText target = this.editText;
      InputMethodUtil.showSoftInput(inputMethodManager, target, 0, null);
   }
}
