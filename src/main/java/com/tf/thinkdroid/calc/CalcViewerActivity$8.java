/*
 * Rebuilds the action bar sheet names using the activity's loading sheet index, read when the task
 * runs rather than when it is made.
 */
package com.tf.thinkdroid.calc;

final class CalcViewerActivity$8 implements Runnable {
   final CalcViewerActivity activity;

   CalcViewerActivity$8(CalcViewerActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void run() {
      CalcViewerActivity owner = this.activity;
      int sheetIndex = this.activity.loadingSheetIndex;
      owner.setUpActionBarSheetNames(sheetIndex);
   }
}
