package com.tf.thinkdroid.write.ni.edit;

import android.widget.Scroller;

import com.tf.thinkdroid.write.ni.view.WriteEditorView;

public class WriteEditEventHandler$SmoothScroller
  implements Runnable
{
  private Scroller delegatee;
  private int lastX;
  private int lastY;
  final WriteEditEventHandler handler;
  private WriteEditorView view;
  
  WriteEditEventHandler$SmoothScroller(WriteEditEventHandler handler, WriteEditorView view)
  {
    this.handler = handler;
    this.view = view;
    delegatee = new Scroller(view.getContext());
  }
  
  public boolean isFinished()
  {
    return delegatee.isFinished();
  }
  
  /**
   * The fling starts from the last press point with unbounded limits; the document move decides
   * where scrolling stops.
   */
  public void fling(int velocityX, int velocityY)
  {
    lastX = ((int)handler.pressedX);
    lastY = ((int)handler.pressedY);
    delegatee.fling(lastX, lastY, velocityX, velocityY, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE);
    view.post(this);
  }
  
  int getDuration()
  {
    return delegatee.getDuration();
  }
  
  public void stop()
  {
    delegatee.forceFinished(true);
  }
  
  public void run()
  {
    if ((handler.context != null) && (!handler.context.isFinishing()) && (!handler.context.getAPILevel().isDestroyed()))
    {
      Scroller scroller = delegatee;
      boolean scrolling = scroller.computeScrollOffset();
      int currX = scroller.getCurrX();
      int currY = scroller.getCurrY();
      // The delta is last minus current because finger motion is opposite to document motion.
      int dx = lastX - currX;
      int dy = lastY - currY;
      if ((dx != 0) || (dy != 0))
      {
        // A move that fails ends the fling early even when the Scroller has time left.
        scrolling = handler.writeInterface.moveBy(handler.document, dx, dy);
        lastX = currX;
        lastY = currY;
        if (handler.mIsDirectTextSelection) {
          switch (handler.mSelectionState)
          {
          case ON_LEFT: 
          case ON_RIGHT: 
          case ON_CENTER: 
            handler.moveTextSelection(handler.mTempMouseEvent);
            break;
          default: 
            break;
          }
        }
      }
      // Each frame stops the caret and pauses background jobs, then reposts itself until scrolling
      // ends.
      if (scrolling)
      {
        handler.requestScrollbarFadeIn();
        handler.idle = false;
        view.getCaret().stop();
        handler.writeInterface.pauseBackgroundJob(handler.document);
        view.post(this);
        return;
      }
      handler.onFlingEnded();
    }
  }
}
