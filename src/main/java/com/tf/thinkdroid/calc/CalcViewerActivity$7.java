/*
 * Finishes the first view once the model is ready. It registers actions once, builds widgets,
 * enables actions, turns off progress indicators, and refreshes the action bar and UI state.
 * Timing marks are recorded between stages in debug builds only.
 */
package com.tf.thinkdroid.calc;

import com.tf.base.DebugLog;
import com.tf.base.measure.Measure;

final class CalcViewerActivity$7 implements Runnable {
   final CalcViewerActivity activity;

   CalcViewerActivity$7(CalcViewerActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void run() {
      if(DebugLog.isDebug()) {
         Measure.mark("INIT_OPEN", CalcViewerActivity.class.getName() + ".initFirstViewWithModel.handler-start");
      }

      // Status 1 records that actions were registered, so later runs skip putActions.
      // CalcViewerActivity$19 also checks it to choose its send action.
      if(!this.activity.isStatus(1)) {
         this.activity.putActions();
         this.activity.addStatus(1);
      }

      if(DebugLog.isDebug()) {
         Measure.mark("INIT_OPEN", CalcViewerActivity.class.getName() + ".initFirstViewWithModel.handler.initActionBar-start");
      }

      this.activity.initWidgets();
      if(DebugLog.isDebug()) {
         Measure.mark("INIT_OPEN", CalcViewerActivity.class.getName() + ".initFirstViewWithModel.handler.initWidgets-end, enableActions.start");
      }

      this.activity.enableActions();
      if(DebugLog.isDebug()) {
         Measure.mark("INIT_OPEN", CalcViewerActivity.class.getName() + ".initFirstViewWithModel.handler.enableActions.end");
      }

      // Both the window progress and the action bar indicator are switched off before the action
      // bar is invalidated and its items shown.
      this.activity.setProgressBarIndeterminateVisibility(false);
      this.activity.setActionbarProgressIndicator(false);
      this.activity.getActionbarManager().invalidate();
      this.activity.getActionbarManager().showActionbarItems();
      this.activity.uiStateManager.updateAll();
      if(DebugLog.isDebug()) {
         Measure.mark("INIT_OPEN", CalcViewerActivity.class.getName() + ".initFirstViewWithModel.handler-end");
      }
   }
}
