/*
 * Click listener that unfolds the screen's gallery view through unfoldGalleryView. The clicked
 * view argument is not used.
 */
package com.tf.thinkdroid.pdf.app;

import android.view.View;

  final class RenderScreen$7
    implements View.OnClickListener
  {
    final RenderScreen screen;

    RenderScreen$7(RenderScreen screen)
    {
      this.screen = screen;
    }

    @Override
    public final void onClick(View paramView)
    {
      this.screen.unfoldGalleryView();
    }
  }
