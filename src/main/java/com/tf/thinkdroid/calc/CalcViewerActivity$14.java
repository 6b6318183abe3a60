/*
 * Switches the action bar between find mode and normal mode as the search item expands and
 * collapses. Expanding pins the action bar, swaps the home icon and prepares the find handler. It
 * then shows find-next and hides send, unfreeze, zoom, properties, preferences, go-to, comments,
 * about and both extra actions. Collapsing reverses that visibility. Both paths clear find
 * highlighting. Each findItem result is null-checked, since an item absent from the menu returns
 * null. Both callbacks return true so the expand or collapse goes ahead.
 */
package com.tf.thinkdroid.calc;

import android.view.Menu;
import android.view.MenuItem;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.util.ViewUtils;

final class CalcViewerActivity$14 implements MenuItem.OnActionExpandListener {
   final CalcViewerActivity activity;

   CalcViewerActivity$14(CalcViewerActivity activity) {
      this.activity = activity;
   }

   @Override
   public final boolean onMenuItemActionCollapse(MenuItem item) {
      // Lets the full-screen helper hide the action bar again and restores the launcher icon that
      // expanding replaced.
      this.activity.fullScreener.setAlwaysShowActionBar(false);
      this.activity.getActionBar().setIcon(R.drawable.ic_launcher);
      Menu menu = this.activity.actionBarMenu;
      if(menu != null) {
         MenuItem findNextItem = menu.findItem(R.id.calc_menu_find_next);
         if(findNextItem != null) {
            findNextItem.setVisible(false);
         }

         MenuItem sendItem = menu.findItem(R.id.calc_menu_integrated_send);
         if(sendItem != null) {
            sendItem.setVisible(true);
         }

         MenuItem unfreezeItem = menu.findItem(R.id.calc_menu_unfreeze);
         if(unfreezeItem != null) {
            // Unfreeze is not simply shown again. It follows the current sheet's freeze state and
            // stays hidden when the view has no sheet.
            if(this.activity.calcView.sheet != null) {
               unfreezeItem.setVisible(this.activity.calcView.sheet.isFrozen());
            } else {
               unfreezeItem.setVisible(false);
            }
         }

         MenuItem zoomItem = menu.findItem(R.id.calc_menu_zoom);
         if(zoomItem != null) {
            zoomItem.setVisible(true);
         }

         MenuItem propItem = menu.findItem(R.id.calc_menu_prop);
         if(propItem != null) {
            propItem.setVisible(true);
         }

         MenuItem preferencesItem = menu.findItem(R.id.calc_menu_preferences);
         if(preferencesItem != null) {
            preferencesItem.setVisible(true);
         }

         MenuItem gotoItem = menu.findItem(R.id.calc_menu_goto);
         if(gotoItem != null) {
            gotoItem.setVisible(true);
         }

         MenuItem commentsItem = menu.findItem(R.id.calc_act_show_hide_all_comments);
         if(commentsItem != null) {
            commentsItem.setVisible(true);
         }

         MenuItem aboutItem = menu.findItem(R.id.calc_menu_about);
         if(aboutItem != null) {
            aboutItem.setVisible(true);
         }

         MenuItem extraItem1 = menu.findItem(R.id.menu_extra_action_1);
         if(extraItem1 != null) {
            extraItem1.setVisible(true);
         }

         MenuItem extraItem2 = menu.findItem(R.id.menu_extra_action_2);
         if(extraItem2 != null) {
            extraItem2.setVisible(true);
         }
      }

      // Highlighting is cleared only when a view exists.
      if(this.activity.calcView != null) {
         this.activity.calcView.setFindHighlight(false);
      }

      return true;
   }

   @Override
   public final boolean onMenuItemActionExpand(MenuItem item) {
      // Pinning the action bar keeps the search field on screen while the user types.
      this.activity.fullScreener.setAlwaysShowActionBar(true);
      this.activity.getActionBar().setIcon(R.drawable.actionbar_homebutton_shape);
      // The find handler is built on the first expansion. Later expansions reuse it and only hide
      // its bars.
      if(this.activity.findHandler == null) {
         this.activity.findHandler = this.activity.createFindHandler();
      } else {
         this.activity.findHandler.hideBars();
      }

      // Starting each find session without highlighting leaves no marks from an earlier search.
      this.activity.calcView.setFindHighlight(false);
      Menu menu = this.activity.actionBarMenu;
      if(menu != null) {
         MenuItem findNextItem = menu.findItem(R.id.calc_menu_find_next);
         if(findNextItem != null) {
            findNextItem.setVisible(true);
            // Find-next starts enabled only if the search view already holds a non-empty query.
            // CalcViewerActivity$15 updates this as the text changes.
            if(this.activity.searchView != null && this.activity.searchView.getQuery() != null && this.activity.searchView.getQuery().length() > 0) {
               ViewUtils.setItemEnabled(findNextItem, true);
            } else {
               ViewUtils.setItemEnabled(findNextItem, false);
            }
         }

         MenuItem sendItem = menu.findItem(R.id.calc_menu_integrated_send);
         if(sendItem != null) {
            sendItem.setVisible(false);
         }

         // Unfreeze is hidden regardless of freeze state in find mode; collapsing recomputes it
         // from the sheet.
         MenuItem unfreezeItem = menu.findItem(R.id.calc_menu_unfreeze);
         if(unfreezeItem != null) {
            unfreezeItem.setVisible(false);
         }

         MenuItem zoomItem = menu.findItem(R.id.calc_menu_zoom);
         if(zoomItem != null) {
            zoomItem.setVisible(false);
         }

         MenuItem propItem = menu.findItem(R.id.calc_menu_prop);
         if(propItem != null) {
            propItem.setVisible(false);
         }

         MenuItem preferencesItem = menu.findItem(R.id.calc_menu_preferences);
         if(preferencesItem != null) {
            preferencesItem.setVisible(false);
         }

         MenuItem gotoItem = menu.findItem(R.id.calc_menu_goto);
         if(gotoItem != null) {
            gotoItem.setVisible(false);
         }

         MenuItem commentsItem = menu.findItem(R.id.calc_act_show_hide_all_comments);
         if(commentsItem != null) {
            commentsItem.setVisible(false);
         }

         MenuItem aboutItem = menu.findItem(R.id.calc_menu_about);
         if(aboutItem != null) {
            aboutItem.setVisible(false);
         }

         MenuItem extraItem1 = menu.findItem(R.id.menu_extra_action_1);
         if(extraItem1 != null) {
            extraItem1.setVisible(false);
         }

         MenuItem extraItem2 = menu.findItem(R.id.menu_extra_action_2);
         if(extraItem2 != null) {
            extraItem2.setVisible(false);
         }
      }

      return true;
   }
}
