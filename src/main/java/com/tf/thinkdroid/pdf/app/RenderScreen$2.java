/*
 * Menu-item click handler that runs searchNext on the screen and returns true to mark the click as
 * handled.
 */
package com.tf.thinkdroid.pdf.app;

import android.view.MenuItem;

final class RenderScreen$2
  implements MenuItem.OnMenuItemClickListener
{
  final RenderScreen screen;

  RenderScreen$2(RenderScreen screen)
  {
    this.screen = screen;
  }

  @Override
  public final boolean onMenuItemClick(MenuItem paramMenuItem)
  {
    this.screen.searchNext();
    return true;
  }
}
