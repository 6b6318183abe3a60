/*
 * Runs the activity's find-key handling as a deferred task.
 */
package com.tf.thinkdroid.calc;

final class CalcViewerActivity$9 implements Runnable {
   final CalcViewerActivity activity;

   CalcViewerActivity$9(CalcViewerActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void run() {
      this.activity.handleFindKey();
   }
}
