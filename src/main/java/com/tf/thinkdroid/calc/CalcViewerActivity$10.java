/*
 * Ends the loading view: removes the surface cover from its parent, tells the import/export
 * listener the current book finished importing, then refreshes the UI manager.
 */
package com.tf.thinkdroid.calc;

import android.view.View;
import android.view.ViewGroup;

import com.tf.thinkdroid.R;

final class CalcViewerActivity$10 implements Runnable {
   final CalcViewerActivity activity;

   CalcViewerActivity$10(CalcViewerActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void run() {
      View cover = this.activity.findViewById(R.id.calc_surface_cover);
      ((ViewGroup)cover.getParent()).removeView(cover);
      this.activity.getImportExportListener().onImportFinished(this.activity.book);
      this.activity.uiManager.refresh();
   }
}
