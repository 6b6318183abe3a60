package com.tf.thinkdroid.write.ni.edit;

import com.tf.thinkdroid.common.widget.IActionbarManager;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;
import android.view.View;

class WriteEditEventHandler$11
  implements Runnable
{
  final WriteEditEventHandler handler;
  final AbstractWriteActivity writeActivity;
  
  WriteEditEventHandler$11(WriteEditEventHandler handler, AbstractWriteActivity writeActivity)
  {
    this.handler = handler;
    this.writeActivity = writeActivity;
  }
  
  public void run()
  {
    // Skipped once the activity is finishing or destroyed, so no view work runs on a dead window.
    if ((handler.context != null) && (!handler.context.isFinishing()) && (!handler.context.getAPILevel().isDestroyed()))
    {
      // 4 is View.INVISIBLE: the editor view keeps its layout space while the action bar shows
      // progress.
      handler.view.setVisibility(View.INVISIBLE);
      IActionbarManager actionbarManager = writeActivity.getActionbarManager();
      if (actionbarManager != null) {
        actionbarManager.hideActionbarItems();
      }
      writeActivity.setActionBarProgressIndicator(true);
      writeActivity.fullScreener.setAlwaysShowActionBar(true);
      return;
    }
  }
}
