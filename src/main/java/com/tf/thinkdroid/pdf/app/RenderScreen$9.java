/*
 * Click listener that calls foldGalleryView on the screen whenever its view is clicked. The view
 * argument is ignored.
 */
package com.tf.thinkdroid.pdf.app;

import android.view.View;

  final class RenderScreen$9
    implements View.OnClickListener
  {
    final RenderScreen screen;

    RenderScreen$9(RenderScreen screen)
    {
      this.screen = screen;
    }

    @Override
    public final void onClick(View paramView)
    {
      this.screen.foldGalleryView();
    }
  }
