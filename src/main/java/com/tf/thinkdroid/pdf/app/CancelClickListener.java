/*
 * Closes the go-to-page dialog on cancel, first hiding the soft keyboard through the window token
 * of the dialog's page field.
 */
package com.tf.thinkdroid.pdf.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

/**
 * The cancel button of the go-to-page dialog: hides the keyboard and closes the dialog.
 */
final class CancelClickListener
  implements DialogInterface.OnClickListener
{
  private final GoToPageDialog dialog;

  CancelClickListener(GoToPageDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public void onClick(DialogInterface d, int which)
  {
    InputMethodManager manager = (InputMethodManager) dialog.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

    // Hiding needs the field's window token, so it is skipped when there is no field or no input
    // service; the dialog closes either way.
    if (manager != null && dialog.pageEdit != null)
      manager.hideSoftInputFromWindow(dialog.pageEdit.getWindowToken(), 0);
    dialog.dismiss();
  }
}
