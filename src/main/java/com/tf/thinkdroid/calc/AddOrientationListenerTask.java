/*
 * A deferred task that, when run, registers the stored find callback as an orientation listener on
 * the stored activity.
 */
package com.tf.thinkdroid.calc;

final class AddOrientationListenerTask implements Runnable {
   private final FindCallback listener;
   private final CalcViewerActivity activity;

   AddOrientationListenerTask(CalcViewerActivity activity, FindCallback listener) {
      this.activity = activity;
      this.listener = listener;
   }

   @Override
   public final void run() {
      this.activity.addOrientationListener(this.listener);
   }
}
