/*
 * Updates the active sheet's rows lying more than 30 rows past its last row, up to the row count.
 */
package com.tf.thinkdroid.calc;

import com.tf.thinkdroid.calc.view.BookView;

final class CalcViewerActivity$6 implements Runnable {
   final CalcViewerActivity activity;

   CalcViewerActivity$6(CalcViewerActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void run() {
      int lastRow = this.activity.book.getActiveSheet().getLastRow();
      int rowCount = this.activity.book.getActiveSheet().getRowCount();
      // For example, last row 100 and row count 200 update rows 131 to 200. With row count 130,
      // nothing happens.
      if(lastRow + 30 < rowCount) {
         BookView bookView = this.activity.calcView;
         int nextRow = lastRow + 30;
         bookView.updateRows(nextRow + 1, rowCount);
      }
   }
}
