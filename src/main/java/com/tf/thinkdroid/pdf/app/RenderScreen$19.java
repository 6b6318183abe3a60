/*
 * Query-text listener that enables the two given menu items only while the query has text. On
 * submit it runs searchNext on the screen.
 */
package com.tf.thinkdroid.pdf.app;

import android.util.Log;
import android.view.MenuItem;
import android.widget.SearchView;

import com.tf.thinkdroid.common.util.ViewUtils;

final class RenderScreen$19
  implements SearchView.OnQueryTextListener
{
  final RenderScreen screen;
  final MenuItem firstItem;
  final MenuItem secondItem;

  RenderScreen$19(RenderScreen screen, MenuItem paramMenuItem1, MenuItem paramMenuItem2)
  {
    this.screen = screen;
    this.firstItem = paramMenuItem1;
    this.secondItem = paramMenuItem2;
  }

  @Override
  public final boolean onQueryTextChange(String paramString)
  {
    Log.d("RenderScreen", "queryTextChanged!!");
    // Any text of length one or more enables both items, and a null or empty query disables them.
    if ((paramString != null) && (paramString.length() > 0))
    {
      ViewUtils.setMenuItemEnabled(this.firstItem, true);
      ViewUtils.setMenuItemEnabled(this.secondItem, true);
    }
    else
    {
      ViewUtils.setMenuItemEnabled(this.firstItem, false);
      ViewUtils.setMenuItemEnabled(this.secondItem, false);
    }
    return true;
  }

  @Override
  public final boolean onQueryTextSubmit(String paramString)
  {
    this.screen.searchNext();
    // Returning false lets the search view go on with its own default submit handling after
    // searchNext has run.
    return false;
  }
}
