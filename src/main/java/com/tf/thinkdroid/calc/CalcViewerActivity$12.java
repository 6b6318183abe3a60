/*
 * Switches the viewer to the sheet picked in the action bar's navigation list, using the list
 * position as the sheet index.
 */
package com.tf.thinkdroid.calc;

import android.app.ActionBar;

final class CalcViewerActivity$12 implements ActionBar.OnNavigationListener {
   final CalcViewerActivity activity;

   CalcViewerActivity$12(CalcViewerActivity activity) {
      this.activity = activity;
   }

   @Override
   public final boolean onNavigationItemSelected(int itemPosition, long itemId) {
      this.activity.changeSheet(itemPosition);
      return false;
   }
}
