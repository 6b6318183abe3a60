/*
 * Tracks whether the soft keyboard seems open by comparing the root view height with the visible
 * window frame on every layout pass.
 */
package com.tf.thinkdroid.calc;

import android.graphics.Rect;
import android.view.ViewTreeObserver;

final class CalcViewerActivity$16 implements ViewTreeObserver.OnGlobalLayoutListener {
   final CalcViewerActivity activity;

   CalcViewerActivity$16(CalcViewerActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onGlobalLayout() {
      Rect visibleFrame = new Rect();
      this.activity.surfaceBookView.getWindowVisibleDisplayFrame(visibleFrame);
      // A gap over 100 pixels counts as a keyboard. A root of 1920 and a visible frame of 1100
      // leave 820, so showingKeyboard becomes true.
      if(this.activity.surfaceBookView.getRootView().getHeight() - (visibleFrame.bottom - visibleFrame.top) > 100) {
         this.activity.showingKeyboard = true;
      } else {
         this.activity.showingKeyboard = false;
      }
   }
}
