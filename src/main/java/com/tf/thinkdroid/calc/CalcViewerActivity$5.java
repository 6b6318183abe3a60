/*
 * Rebuilds the action bar's sheet name list with the sheet index captured when the task was made.
 */
package com.tf.thinkdroid.calc;

final class CalcViewerActivity$5 implements Runnable {
   final CalcViewerActivity activity;
   final int sheetIndex;

   CalcViewerActivity$5(CalcViewerActivity activity, int sheetIndex) {
      this.activity = activity;
      this.sheetIndex = sheetIndex;
   }

   @Override
   public final void run() {
      this.activity.setUpActionBarSheetNames(this.sheetIndex);
   }
}
