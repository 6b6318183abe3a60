/*
 * Menu-item click handler that runs searchPrev on the screen and returns true to mark the click as
 * handled.
 */
package com.tf.thinkdroid.pdf.app;

import android.view.MenuItem;

final class RenderScreen$20
  implements MenuItem.OnMenuItemClickListener
{
  final RenderScreen screen;

  RenderScreen$20(RenderScreen screen)
  {
    this.screen = screen;
  }

  @Override
  public final boolean onMenuItemClick(MenuItem paramMenuItem)
  {
    this.screen.searchPrev();
    return true;
  }
}
