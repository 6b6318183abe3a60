/*
 * Touch-interaction tool for one page item. The constructor picks an item handler from the item's
 * type code or markup flag, and touch, visibility, configuration and drawing calls are passed on
 * to that handler. onTouchEvent turns screen coordinates into page coordinates through the view's
 * current transform before handing down, move and up events to the handler. It also records
 * touchState at touch-down, so later moves reach the handler only when the handler reported itself
 * draggable. Both draw methods do nothing while touchState is 4 or the render state is loading.
 */
package com.tf.thinkdroid.pdf.app;

import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.tf.thinkdroid.pdf.cpdf.PdfPageItem;

public final class RenderInteraction
  extends RenderTool
{
  private ItemHandler handler;
  private boolean popupShown;
  PdfPageItem page;
  private PointF lastPoint;
  
  /**
   * The order of the checks matters: types 1, 18, 10 and 11 are tested before isMarkup, so a
   * markup item of one of those types still gets its type-specific handler. Types 7 and 8 reach
   * Type7Or8ItemHandler only when the item is not markup, and that handler is the only one given
   * the editing flag. Every other item falls through to DefaultItemHandler.
   */
  RenderInteraction(RenderView view, PdfPageItem item, boolean editing)
  {
    super(view);
    this.page = item;
    // 항목 종류에 따라 처리기를 고른다
    if (item.getType() == 1)
    {
      this.handler = new Type1ItemHandler(this, view, item);
      return;
    }
    if (item.getType() == 18)
    {
      this.handler = new Type18ItemHandler(this, view, item);
      return;
    }
    if ((item.getType() == 10) || (item.getType() == 11))
    {
      this.handler = new Type10Or11ItemHandler(this, view, item);
      return;
    }
    if (item.isMarkup())
    {
      this.handler = new ItemHandler(this, view, item);
      return;
    }
    if ((item.getType() == 7) || (item.getType() == 8))
    {
      this.handler = new Type7Or8ItemHandler(this, view, item, editing);
      return;
    }
    this.handler = new DefaultItemHandler(this, view, item);
  }
  
  @Override
  public final int getToolType()
  {
    return 4;
  }
  
  @Override
  public final int getHandlerState()
  {
    return this.handler.getState();
  }
  
  @Override
  public final boolean hasNoPage()
  {
    return this.page == null;
  }
  
  @Override
  public final boolean isHandlerDone()
  {
    return this.handler.isDone();
  }
  
  @Override
  public final boolean isHandlerActive()
  {
    // Always the negation of isHandlerDone, so exactly one of the two reports true at any moment.
    return !this.handler.isDone();
  }
  
  @Override
  public final void cancelGesture()
  {
    this.handler.cancel();
  }
  
  @Override
  public final void onVisibilityChanged(boolean visible)
  {
    // The handler is released before the base class sees the change, only when the view is hidden.
    if (!visible) {
      // Passing visible=true only notifies the base class and leaves the handler as it is.
      this.handler.release();
    }
    super.onVisibilityChanged(visible);
  }
  
  @Override
  protected final void onConfigChanged(Configuration configuration)
  {
    this.handler.onConfigurationChanged(configuration);
  }
  
  @Override
  public final boolean onTouchEvent(MotionEvent event)
  {
    boolean handled = true;
    // When shouldCancel rejects the down event, the handler aborts and the event is reported as
    // not consumed. Otherwise lastPoint keeps the raw screen position for the move threshold,
    // while the handler receives the page-space point.
    if (event.getAction() == MotionEvent.ACTION_DOWN)
    {
      if (shouldCancel(event))
      {
        this.handler.abort();
        handled = false;
      }
      else
      {
        this.lastPoint = new PointF(event.getX(), event.getY());
        Point point = this.view.toPagePoint(this.view.getRenderState().transform, event);
        handled = this.handler.onDown(point, event);
        // touchState 3 has bit 0x2 set and 1 does not, so the ACTION_MOVE branch below passes
        // moves on only when the handler was draggable at touch-down.
        this.touchState = !this.handler.isDraggable() ? 1 : 3;
      }
      return handled;
    }
    if (event.getAction() == MotionEvent.ACTION_MOVE)
    {
      if (shouldCancel(event))
      {
        this.touchState = 1;
        this.handler.abort();
        return false;
      }
      // A move with bit 0x2 clear falls through to the final return false, so the move is reported
      // as not consumed.
      if ((0x2 & this.touchState) != 0)
      {
        // hasMoved compares raw screen coordinates with the last forwarded position. Because
        // lastPoint changes only when a move is forwarded, small moves add up until together they
        // cross the threshold.
        if ((this.lastPoint != null) && (hasMoved(this.lastPoint.x, this.lastPoint.y, event.getX(), event.getY())))
        {
          this.handler.beforeMove();
          this.lastPoint.set(event.getX(), event.getY());
          Point point = this.view.toPagePoint(this.view.getRenderState().transform, event);
          handled = this.handler.onMove(point, event);
          // popupShown makes hidePopupBar run once per gesture. ACTION_UP resets it for the next
          // gesture.
          if (!this.popupShown)
          {
            this.popupShown = true;
            this.view.hidePopupBar();
          }
          this.view.invalidate();
        }
        return handled;
      }
    }
    else
    {
      if (event.getAction() == MotionEvent.ACTION_UP)
      {
        Point point = this.view.toPagePoint(this.view.getRenderState().transform, event);
        // The handler's onUp result is both returned and used to decide whether the view is told
        // the edit finished. ACTION_UP and ACTION_CANCEL both set actionState to 5.
        boolean finished = this.handler.onUp(point);
        if (finished) {
          this.view.onEditFinished();
        }
        this.popupShown = false;
        this.actionState = 5;
        return finished;
      }
      if (event.getAction() == MotionEvent.ACTION_CANCEL)
      {
        boolean cancelled = this.handler.onCancel();
        this.actionState = 5;
        return cancelled;
      }
    }
    return false;
  }
  
  @Override
  public final void drawForeground(Canvas canvas)
  {
    if ((this.touchState == 4) || (this.view.getRenderState().loading)) {
      return;
    }
    this.handler.drawForeground(canvas);
  }
  
  @Override
  public final void drawBackground(Canvas canvas)
  {
    if ((this.touchState == 4) || (this.view.getRenderState().loading)) {
      return;
    }
    this.handler.drawBackground(canvas);
  }
}
