package com.tf.thinkdroid.write.ni.edit;

import com.tf.thinkdroid.R;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

import java.awt.Point;
import android.view.View;

public class WriteEditEventHandler$WriteIntersectedShapeSelector
{
  private Point mEnd;
  private RectF mDraggingBounds;
  Paint mDraggingBoundsPaint;
  ImageView mDraggingView;
  private Point mStart;
  boolean mOnScaling;
  final WriteEditEventHandler handler;
  
  public WriteEditEventHandler$WriteIntersectedShapeSelector(WriteEditEventHandler handler)
  {
    this.handler = handler;
    mStart = new Point();
    mEnd = new Point();
    mDraggingBounds = new RectF();
    mDraggingBoundsPaint = new Paint();
    AbstractWriteActivity context = handler.getContext();
    mDraggingView = new ImageView(context)
    {
      protected void onDraw(Canvas canvas)
      {
        // The rectangle is not drawn while scaling, so pinch zoom leaves no stale area.
        if (!mOnScaling)
        {
          RectF draggingBounds = getDraggingBounds();
          mDraggingBoundsPaint.setStyle(Paint.Style.FILL);
          mDraggingBoundsPaint.setColor(getContext().getResources().getColor(R.color.write_dragging_area));
          canvas.drawRect(draggingBounds, mDraggingBoundsPaint);
          mDraggingBoundsPaint.setStyle(Paint.Style.STROKE);
          mDraggingBoundsPaint.setStrokeWidth(2.0F);
          mDraggingBoundsPaint.setColor(getContext().getResources().getColor(R.color.write_dragging_frame));
          canvas.drawRect(draggingBounds, mDraggingBoundsPaint);
        }
      }
    };
  }
  
  /**
   * Builds a normalized rectangle from the drag start and end, whichever way the drag went; e.g.
   * start (50,40) and end (10,90) gives left 10, top 40, right 50, bottom 90.
   */
  final RectF getDraggingBounds()
  {
    // Reads the points through handler.mShapeSelector, not this instance, so both must be the same
    // object.
    float startX = handler.mShapeSelector.mStart.x;
    float startY = handler.mShapeSelector.mStart.y;
    // start + (end - start) is just the end coordinate.
    float left = handler.mShapeSelector.mStart.x + (handler.mShapeSelector.mEnd.x - handler.mShapeSelector.mStart.x);
    float top = handler.mShapeSelector.mStart.y + (handler.mShapeSelector.mEnd.y - handler.mShapeSelector.mStart.y);
    float right;
    if (startX > left)
    {
      right = handler.mShapeSelector.mStart.x;
    }
    else
    {
      right = left;
      left = startX;
    }
    float bottom;
    if (startY > top)
    {
      bottom = handler.mShapeSelector.mStart.y;
    }
    else
    {
      bottom = top;
      top = startY;
    }
    mDraggingBounds.set(left, top, right, bottom);
    return mDraggingBounds;
  }
  
  public boolean onUp(MotionEvent event)
  {
    // A drag that ended in scaling selects nothing; it only restores the trackers and hides the
    // overlay.
    if (mOnScaling)
    {
      handler.view.setVisibleTrackers(true);
      mOnScaling = false;
      // 8 is View.GONE.
      mDraggingView.setVisibility(View.GONE);
      handler.view.invalidate();
      return true;
    }
    // The final point is taken from the up event so the selection matches where the finger lifted.
    mEnd.setLocation(event.getX(), event.getY());
    RectF draggingBounds = getDraggingBounds();
    // Multi-shape bounds are reset before the shapes under the rectangle are selected.
    handler.view.getMultiShapeBoundsHandler().reset();
    handler.view.setVisibleTrackers(true);
    handler.writeInterface.selectIntersectedShapes(handler.context.getDocId(), draggingBounds.left, draggingBounds.top, draggingBounds.width(), draggingBounds.height());
    mDraggingView.setVisibility(View.GONE);
    handler.view.invalidate();
    return true;
  }
  
  public boolean onDown(MotionEvent event)
  {
    mStart.setLocation(event.getX(), event.getY());
    return true;
  }
  
  public boolean onScroll(MotionEvent downEvent, MotionEvent moveEvent, float distanceX, float distanceY)
  {
    mEnd.setLocation(moveEvent.getX(), moveEvent.getY());
    // 0 is View.VISIBLE; the overlay appears on the first scroll, so a tap without dragging never
    // shows it.
    if (mDraggingView.getVisibility() != View.VISIBLE) {
      mDraggingView.setVisibility(View.VISIBLE);
    }
    mDraggingView.invalidate();
    return true;
  }
}
