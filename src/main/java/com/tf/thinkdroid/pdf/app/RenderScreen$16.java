/*
 * On each layout change it relayouts the full-screen helper, but only if that helper exists and
 * always shows the action bar. The eight bounds arguments are ignored.
 */
package com.tf.thinkdroid.pdf.app;

import android.view.View;

final class RenderScreen$16
  implements View.OnLayoutChangeListener
{
  final RenderScreen screen;

  RenderScreen$16(RenderScreen screen)
  {
    this.screen = screen;
  }

  @Override
  public final void onLayoutChange(View paramView, int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5, int paramInt6, int paramInt7, int paramInt8)
  {
    if ((this.screen.fullScreener != null) && (this.screen.fullScreener.isAlwaysShowActionBar()))
      this.screen.fullScreener.relayout();
  }
}
