/*
 * Defines the hooks a RenderView calls on a touch tool and gives them empty defaults: no handler,
 * no touches taken (isActive follows isHandlerActive) and nothing drawn. Subclasses override the
 * hooks they need and share handleTap, shouldCancel and hasMoved.
 */
package com.tf.thinkdroid.pdf.app;

import android.content.res.Configuration;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * What a touch on a RenderView does besides scrolling and zooming. This base is the idle tool:
 * it handles nothing. RenderInteraction handles an annotation under the finger.
 */
class RenderTool
{
  final RenderView view;
  /** How the current touch is handled; RenderInteraction keeps its own bits here. */
  int touchState;
  /** What the last gesture did (5: it ended). */
  int actionState;

  RenderTool(RenderView view)
  {
    this.view = view;
  }

  public int getToolType()
  {
    return 0;
  }

  public int getHandlerState()
  {
    return 0;
  }

  public boolean hasNoPage()
  {
    return true;
  }

  public boolean isHandlerDone()
  {
    return true;
  }

  public boolean isHandlerActive()
  {
    return false;
  }

  /** Whether the tool takes the touches now. */
  boolean isActive()
  {
    // RenderView sends a touch to the tool only while this is true, so overriding isHandlerActive
    // is enough for a tool to take touches.
    return isHandlerActive();
  }

  public void cancelGesture()
  {
  }

  public void onVisibilityChanged(boolean visible)
  {
    // Hiding the view drops any touch that was half handled.
    if (!visible)
      touchState = 0;
  }

  protected void onConfigChanged(Configuration configuration)
  {
  }

  public boolean onTouchEvent(MotionEvent event)
  {
    return false;
  }

  public void drawForeground(Canvas canvas)
  {
  }

  public void drawBackground(Canvas canvas)
  {
  }

  /** A tap: the touch going down and up at its place. */
  void handleTap(MotionEvent e)
  {
    // A made-up down and up at the event's place and times replay a tap through the tool's own
    // onTouchEvent; both events are recycled afterwards because obtain takes them from a pool.
    MotionEvent down = MotionEvent.obtain(e.getDownTime(), e.getEventTime(), MotionEvent.ACTION_DOWN, e.getX(), e.getY(), 0);
    MotionEvent up = MotionEvent.obtain(e.getDownTime(), e.getEventTime(), MotionEvent.ACTION_UP, e.getX(), e.getY(), 0);

    onTouchEvent(down);
    onTouchEvent(up);
    down.recycle();
    up.recycle();
  }

  /** A second finger ends the tool's handling of the touch. */
  protected boolean shouldCancel(MotionEvent event)
  {
    return event.getPointerCount() > 1;
  }

  /** Whether the finger has moved from x1, y1 to x2, y2 farther than a tap allows. */
  protected boolean hasMoved(float x1, float y1, float x2, float y2)
  {
    // The slop is the platform's scaled touch slop, so it grows with screen density; each axis is
    // tested on its own rather than the distance.
    int slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();

    return Math.abs(x2 - x1) > slop || Math.abs(y2 - y1) > slop;
  }
}
