/*
 * Shows the unfreeze action in the action bar menu only while the book's active sheet has frozen
 * panes, and hides it otherwise.
 */
package com.tf.thinkdroid.calc;

import android.view.MenuItem;

import com.tf.thinkdroid.R;

final class CalcViewerActivity$11 implements Runnable {
   final CalcViewerActivity activity;

   CalcViewerActivity$11(CalcViewerActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void run() {
      MenuItem unfreezeItem = this.activity.actionBarMenu.findItem(R.id.calc_menu_unfreeze);
      boolean frozen;
      if(this.activity.book.getActiveSheet().isFrozen()) {
         frozen = true;
      } else {
         frozen = false;
      }

      unfreezeItem.setVisible(frozen);
   }
}
