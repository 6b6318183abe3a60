package com.tf.thinkdroid.write.ni.edit;

import com.tf.thinkdroid.common.util.samsung.SamsungUtils.SPenHoverFlingListener;

class WriteEditEventHandler$2
  implements SPenHoverFlingListener
{
  final WriteEditEventHandler handler;
  
  WriteEditEventHandler$2(WriteEditEventHandler handler)
  {
    this.handler = handler;
  }
  
  public void onFling(float velocityX, float velocityY)
  {
    handler.mIsHoverFling = true;
    // Hover flings alternate: the first starts a scroll, the next only clears the flag, so every
    // second call is ignored.
    if (!handler.mFlingFlag)
    {
      handler.mFlingFlag = true;
      handler.state = 2;
      handler.scroller.stop();
      // Adding 0.5 before the int cast rounds positive velocities to nearest; negative values
      // truncate toward zero.
      handler.scroller.fling((int)(0.5F + velocityX), (int)(velocityY + 0.5F));
      handler.view.setContentDrawMode(2);
      return;
    }
    handler.mFlingFlag = false;
  }
  
  /**
   * The deltas are reduced to a unit step of opposite sign, e.g. dx 7.3 becomes -1.
   */
  public boolean isMoreScroll(float dx, float dy)
  {
    if (dx > 0.0F) {
      dx = -1.0F;
    } else if (dx < 0.0F) {
      dx = 1.0F;
    }
    if (dy > 0.0F) {
      dy = -1.0F;
    } else if (dy < 0.0F) {
      dy = 1.0F;
    }
    if ((handler.document != null) && (handler.writeInterface != null))
    {
      // Probe one step and move back if the document could scroll.
      boolean moved = handler.writeInterface.moveBy(handler.document, dx, dy);
      if (moved) {
        handler.writeInterface.moveBy(handler.document, -dx, -dy);
      }
      return moved;
    }
    // With no document or interface, reports that more scrolling is possible.
    return true;
  }
}
