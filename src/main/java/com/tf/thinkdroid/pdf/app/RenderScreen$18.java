/*
 * Listener for the search menu item that moves the screen into and out of search mode. Expanding
 * pins the action bar, shows only the search item, hides the portrait gallery and swaps the home
 * icon. Collapsing clears the keyword and text, unpins the bar, restores the other items, resets
 * the search manager and leaves search mode.
 */
package com.tf.thinkdroid.pdf.app;

import android.view.MenuItem;
import android.widget.EditText;

import com.tf.thinkdroid.R$drawable;
import android.view.View;

final class RenderScreen$18
  implements MenuItem.OnActionExpandListener
{
  final RenderScreen screen;

  RenderScreen$18(RenderScreen screen)
  {
    this.screen = screen;
  }

  @Override
  public final boolean onMenuItemActionCollapse(MenuItem paramMenuItem)
  {
    int i = this.screen.getResources().getIdentifier("android:id/search_src_text", null, null);
    EditText text = (EditText)this.screen.mSearchView.findViewById(i);
    this.screen.searchKeyword = "";
    text.setText("");
    this.screen.fullScreener.setAlwaysShowActionBar(false);
    this.screen.showAllMenuItemExcludeSearchNavItem();
    SearchManager manager = SearchManager.getInstance();
    manager.reset();
    this.screen.updateOptionsMenu();
    manager.setSearchMode(false);
    // The landscape gallery is unfolded again only if it was showing before search. The flag is
    // cleared first, so each search uses it once.
    if ((AppUtils.isLandscape(this.screen.getApplicationContext())) && (this.screen.prevShowedGVLand))
    {
      this.screen.prevShowedGVLand = false;
      this.screen.unfoldGalleryView();
    }
    this.screen.getActionBar().setIcon(R$drawable.ic_launcher);
    return true;
  }

  @Override
  public final boolean onMenuItemActionExpand(MenuItem paramMenuItem)
  {
    this.screen.fullScreener.setAlwaysShowActionBar(true);
    this.screen.showOnlySearchMenuItem();
    this.screen.gvPort.setVisibility(View.GONE);
    this.screen.getActionBar().setIcon(R$drawable.actionbar_homebutton_shape);
    // Posting defers the keyword restore until the search view's queue runs it, after this
    // callback has returned.
    this.screen.mSearchView.post(new RenderScreen$18$1(this));
    return true;
  }
}
