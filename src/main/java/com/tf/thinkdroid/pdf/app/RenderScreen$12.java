/*
 * Runnable that calls update on the screen's annotation tools when it runs.
 */
package com.tf.thinkdroid.pdf.app;

final class RenderScreen$12
  implements Runnable
{
  final RenderScreen screen;

  RenderScreen$12(RenderScreen screen)
  {
    this.screen = screen;
  }

  @Override
  public final void run()
  {
    this.screen.annotTools.update();
  }
}
