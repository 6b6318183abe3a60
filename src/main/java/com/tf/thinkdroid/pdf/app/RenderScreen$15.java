/*
 * Broadcast receiver that turns intents into page moves or scrolling on the screen. A "direction"
 * extra takes precedence, so an intent that carries both extras only navigates. Otherwise a
 * "scroll" int array supplies the x and y deltas.
 */
package com.tf.thinkdroid.pdf.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class RenderScreen$15 extends BroadcastReceiver
{
  final RenderScreen screen;

  RenderScreen$15(RenderScreen screen)
  {
    this.screen = screen;
  }

  @Override
  public final void onReceive(Context paramContext, Intent paramIntent)
  {
    if (paramIntent.hasExtra("direction"))
    {
      String str = paramIntent.getStringExtra("direction");
      int i = this.screen.rv.getPageNum();
      if (str.equalsIgnoreCase("prev"))
      {
        // The page is clamped to the range 1 through getNumPages(). On page 3, "prev" goes to page
        // 2, while on page 1 it does nothing.
        if (i > 1)
        {
          i = i - 1;
          this.screen.rv.gotoPage(i, null, true, true);
        }
      }
      else if (str.equalsIgnoreCase("next") && i < this.screen.rv.getNumPages())
      {
        i = i + 1;
        this.screen.rv.gotoPage(i, null, true, true);
      }
    }
    else
    {
      if (paramIntent.hasExtra("scroll"))
      {
        int[] scroll = paramIntent.getIntArrayExtra("scroll");
        this.screen.rv.scrollDelta(scroll[0], scroll[1], 5);
      }
    }
  }
}
