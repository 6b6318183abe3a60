/*
 * Runnable that calls refresh on rv, and skips the call while that field is still null.
 */
package com.tf.thinkdroid.pdf.app;

final class RenderScreen$14
  implements Runnable
{
  final RenderScreen screen;

  RenderScreen$14(RenderScreen screen)
  {
    this.screen = screen;
  }

  @Override
  public final void run()
  {
    if (this.screen.rv != null)
      this.screen.rv.refresh();
  }
}
