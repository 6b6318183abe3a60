/*
 * Forwards a tap in the auto-filter list to the activity with the item's position and id.
 */
package com.tf.thinkdroid.calc;

import android.view.View;
import android.widget.AdapterView;

final class CalcViewerActivity$17 implements AdapterView.OnItemClickListener {
   final CalcViewerActivity activity;

   CalcViewerActivity$17(CalcViewerActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onItemClick(AdapterView parent, View view, int position, long id) {
      // Exceptions are printed and swallowed, so a failing selection does not propagate out of the
      // click callback.
      try {
         this.activity.onAutoFilterItemSelected(position, id);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
}
