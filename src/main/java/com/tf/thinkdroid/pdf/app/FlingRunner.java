/*
 * Drives a fling of a RenderView frame by frame. prepare() cancels any running fling and records
 * the start position. run() moves the view by the gap between the scroller's position and the
 * view's own, then posts itself for the next frame. When the scroller is done, run() tells the
 * view that the fling has ended.
 */
package com.tf.thinkdroid.pdf.app;

import android.view.View;
import android.widget.Scroller;

/**
 * Moves a RenderView along a fling: prepare() takes the view's position as the start, the gesture
 * listener sets the scroller flinging from there, and each frame scrolls the view to the
 * scroller's place until it stops.
 */
final class FlingRunner
  implements Runnable
{
  final RenderView host;
  final Scroller scroller;
  boolean active;
  int startX;
  int startY;

  FlingRunner(RenderView host)
  {
    this.host = host;
    this.scroller = new Scroller(host.getContext());
  }

  void prepare()
  {
    // Stopping first removes any pending frame, so two flings never run at once.
    stop();
    startX = host.currentPos.x;
    startY = host.currentPos.y;
    active = true;
  }

  void stop()
  {
    host.removeCallbacks(this);
    scroller.forceFinished(true);
    active = false;
  }

  @Override
  public void run()
  {
    if (scroller.computeScrollOffset())
    {
      // Moving by the difference keeps the view where the scroller says, even if the view was
      // moved in between.
      host.scrollDelta(scroller.getCurrX() - host.currentPos.x, scroller.getCurrY() - host.currentPos.y, 0);
      ((View) host).postOnAnimation(this);
    }
    else
    {
      active = false;
      host.onFlingAborted(true);
    }
  }
}
