/*
 * Runnable that keeps the text, gravity, x and y offsets and duration given at construction. When
 * run, it passes them unchanged to the screen's showToast, so that call can be deferred by posting
 * this object.
 */
package com.tf.thinkdroid.pdf.app;

final class RenderScreen$4
  implements Runnable
{
  final RenderScreen screen;
  final String text;
  final int gravity;
  final int xOffset;
  final int yOffset;
  final int duration;

  RenderScreen$4(RenderScreen screen, String text, int gravity, int xOffset, int yOffset, int duration)
  {
    this.screen = screen;
    this.text = text;
    this.gravity = gravity;
    this.xOffset = xOffset;
    this.yOffset = yOffset;
    this.duration = duration;
  }

  @Override
  public final void run()
  {
    this.screen.showToast(this.text, this.gravity, this.xOffset, this.yOffset, this.duration);
  }
}
