/*
 * Runnable that shows the text as a short page toast. It first cancels any toast the screen holds,
 * so messages replace each other. The new toast is stored but shown only while the window's decor
 * view is shown.
 */
package com.tf.thinkdroid.pdf.app;

import com.tf.thinkdroid.common.util.PageToast;
import android.widget.Toast;

final class RenderScreen$3
  implements Runnable
{
  final RenderScreen screen;
  final String text;

  RenderScreen$3(RenderScreen screen, String text)
  {
    this.screen = screen;
    this.text = text;
  }

  @Override
  public final void run()
  {
    if (this.screen.mToast != null)
      this.screen.mToast.toast.cancel();
    this.screen.mToast = PageToast.makeText(this.screen, this.text, Toast.LENGTH_SHORT);
    if (this.screen.getWindow().getDecorView().isShown())
      this.screen.mToast.show();
  }
}
