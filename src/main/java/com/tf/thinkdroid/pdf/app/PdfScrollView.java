/*
 * Maps a place along one axis to a page and back. pageAt turns a touch position into a page
 * number, which onTouchEvent shows through the RenderView, and onDraw places the thumb in
 * proportion to the current page. init must be called with the view first; until then both touches
 * and drawing return early.
 */
package com.tf.thinkdroid.pdf.app;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar along the side of a RenderView for moving through the document fast: its thumb stands
 * where the shown page is among all pages, and dragging it shows the page under the finger.
 */
public final class PdfScrollView
  extends View
{
  private static final int THUMB_HEIGHT = 48;

  private RenderView renderView;
  private boolean horizontal;
  private final Paint thumb = new Paint(Paint.ANTI_ALIAS_FLAG);

  public PdfScrollView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    thumb.setColor(Color.GRAY);
  }

  void init(RenderView view, boolean horizontal)
  {
    this.renderView = view;
    this.horizontal = horizontal;
  }

  private int length()
  {
    return horizontal ? getWidth() : getHeight();
  }

  /** The page (from 1) at a place along the bar. */
  int pageAt(float position)
  {
    int count = renderView.getNumPages();
    // Travel is the bar's length minus the thumb, at least 1 so a bar shorter than the thumb
    // doesn't divide by zero.
    int travel = Math.max(1, length() - THUMB_HEIGHT);

    // The position is measured from the thumb's centre and the result clamped to 1..count; for
    // example with 10 pages and a bar 448 long (travel 400), position 224 gives 1 + 200 * 10 / 400
    // = 6.
    return Math.max(1, Math.min(count, 1 + (int) ((position - THUMB_HEIGHT / 2f) * count / travel)));
  }

  @Override
  public boolean onTouchEvent(MotionEvent e)
  {
    if (renderView == null || renderView.getNumPages() == 0)
      return false;

    int action = e.getActionMasked();

    if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP)
    {
      int page = pageAt(horizontal ? e.getX() : e.getY());

      // Only a change of page is shown, so moving within one page's band doesn't call showPage
      // again.
      if (page != renderView.getPageNum())
        renderView.showPage(page, false);
      invalidate();
    }
    // Every touch is consumed while a document is shown, so the whole gesture keeps coming here.
    return true;
  }

  @Override
  protected void onDraw(Canvas canvas)
  {
    super.onDraw(canvas);
    if (renderView == null || renderView.getNumPages() == 0)
      return;

    int count = renderView.getNumPages();
    int travel = Math.max(0, length() - THUMB_HEIGHT);
    // The thumb runs from 0 for page 1 to travel for the last page; a single page stays at 0 so
    // nothing is divided by zero.
    int at = count > 1 ? travel * (renderView.getPageNum() - 1) / (count - 1) : 0;

    if (horizontal)
      canvas.drawRect(at, 0, at + THUMB_HEIGHT, getHeight(), thumb);
    else
      canvas.drawRect(0, at, getWidth(), at + THUMB_HEIGHT, thumb);
  }
}
