/*
 * Reacts to the search box: typed text enables or disables find-next, and submitting runs a
 * search.
 */
package com.tf.thinkdroid.calc;

import android.widget.SearchView;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.util.ViewUtils;

final class CalcViewerActivity$15 implements SearchView.OnQueryTextListener {
   final CalcViewerActivity activity;

   CalcViewerActivity$15(CalcViewerActivity activity) {
      this.activity = activity;
   }

   @Override
   public final boolean onQueryTextChange(String newText) {
      if(newText != null && newText.length() != 0) {
         ViewUtils.setItemEnabled(this.activity.actionBarMenu.findItem(R.id.calc_menu_find_next), true);
      } else {
         ViewUtils.setItemEnabled(this.activity.actionBarMenu.findItem(R.id.calc_menu_find_next), false);
         // An empty query also removes the highlighting of earlier matches.
         this.activity.calcView.setFindHighlight(false);
      }

      return true;
   }

   @Override
   public final boolean onQueryTextSubmit(String query) {
      // Focus is dropped first. The keyword reaches the find handler before onNext, so the search
      // uses the submitted text. The handler is the one created when the search item expanded.
      this.activity.searchView.clearFocus();
      this.activity.findHandler.onKeywordChange(query);
      this.activity.findHandler.onNext();
      return true;
   }
}
