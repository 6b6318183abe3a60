/*
 * Click listener that calls unfoldGalleryView on the screen whenever its view is clicked. The view
 * argument is ignored.
 */
package com.tf.thinkdroid.pdf.app;

import android.view.View;

  final class RenderScreen$8
    implements View.OnClickListener
  {
    final RenderScreen screen;

    RenderScreen$8(RenderScreen screen)
    {
      this.screen = screen;
    }

    @Override
    public final void onClick(View paramView)
    {
      this.screen.unfoldGalleryView();
    }
  }
