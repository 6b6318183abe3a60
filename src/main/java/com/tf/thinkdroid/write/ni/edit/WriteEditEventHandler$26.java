package com.tf.thinkdroid.write.ni.edit;

import android.view.MotionEvent;

class WriteEditEventHandler$26
  implements Runnable
{
  final WriteEditEventHandler handler;
  final MotionEvent event;
  final float dy;
  final boolean isCaretHandler;
  
  WriteEditEventHandler$26(WriteEditEventHandler handler, MotionEvent event, float dy, boolean isCaretHandler)
  {
    this.handler = handler;
    this.event = event;
    this.dy = dy;
    this.isCaretHandler = isCaretHandler;
  }
  
  public void run()
  {
    // Rechecks the flag when it runs, so autoscroll that stopped after posting does nothing.
    if (handler.mIsAutoScroll) {
      handler.autoScroll(event, dy, isCaretHandler);
    }
  }
}
