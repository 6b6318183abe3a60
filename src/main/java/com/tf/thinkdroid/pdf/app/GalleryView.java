/*
 * Draws a scrolling strip of page thumbnails for a RenderView and turns taps on it into page
 * changes. init() must be called before touches take effect; it links the view, the direction and
 * the scroll and gesture helpers. All geometry derives from cellLength(), which depends on the
 * strip's thickness, and scrollPos holds the offset along the strip. Thumbnails are rendered when
 * first drawn and kept in a small cache keyed by page index.
 */
package com.tf.thinkdroid.pdf.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.tf.thinkdroid.pdf.pdf.PdfDocumentCore;
import com.tf.thinkdroid.pdf.render.PageDimensions;
import com.tf.thinkdroid.pdf.render.PageRenderer;
import com.tf.thinkdroid.pdf.render.RenderItem;
import com.tf.thinkdroid.pdf.render.ViewRect;

import java.util.Vector;

/**
 * A strip of page thumbnails beside a RenderView, across (horizontal) or down. It scrolls and
 * flings (GalleryGestureListener, ScrollRunnable); a tap on a thumbnail shows that page, and the
 * selected page's thumbnail is framed. Thumbnails are numbered from 0.
 */
public final class GalleryView
  extends View
{
  static final int MOVE_MODE_SCROLL = 1;
  static final int MOVE_MODE_FLING = 2;
  /**
   * The farthest a fling may carry the strip past either end, in pixels.
   */
  static final int OVERSCROLL_DISTANCE = 40;
  private static final int GAP = 8;
  /**
   * The most thumbnails kept; beyond this, the lowest-numbered cached page is dropped.
   */
  private static final int CACHED_THUMBNAILS = 12;

  RenderView renderView;
  boolean horizontal;
  /**
   * Only the coordinate along the strip is used; the other stays 0.
   */
  final Point scrollPos = new Point();
  boolean snapToPage;
  boolean flingEnabled = true;
  boolean overscrollEnabled = true;
  ScrollRunnable scrollRunnable;
  private GestureDetector detector;
  private float downX;
  private float downY;
  private boolean expanded = true;
  /**
   * Index, from 0, of the framed thumbnail.
   */
  private int selection;
  private final SparseArray thumbnails = new SparseArray();
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

  public GalleryView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  void init(RenderView view, boolean horizontal)
  {
    this.renderView = view;
    this.horizontal = horizontal;
    this.scrollRunnable = new ScrollRunnable(this);
    this.detector = new GestureDetector(getContext(), new GalleryGestureListener(this));
  }

  private PdfDocumentCore document()
  {
    RenderState state = renderView != null ? renderView.getRenderState() : null;

    return state != null ? state.document : null;
  }

  /** The size of a thumbnail's cell along the strip (thumbnail and gap). */
  private int cellLength()
  {
    int across = horizontal ? getHeight() : getWidth();

    // A cell is 4/3 as long as the thumbnail is thick, plus one gap: a horizontal strip 136 pixels
    // high gives (136 - 16) * 4 / 3 + 8 = 168. The floor of 1 keeps the divisions elsewhere from
    // failing while the view has no size.
    return Math.max(1, (across - 2 * GAP) * 4 / 3 + GAP);
  }

  private int contentLength()
  {
    return cellLength() * renderView.getNumPages();
  }

  int getMaxScrollX()
  {
    // The strip scrolls only along its own direction; content shorter than the view gives a range
    // of 0.
    return horizontal ? Math.max(0, contentLength() - getWidth()) : 0;
  }

  int getMaxScrollY()
  {
    return horizontal ? 0 : Math.max(0, contentLength() - getHeight());
  }

  /** The thumbnail in the middle of the strip. */
  int getCurrentPage()
  {
    // For example, scrolled to 300 on a horizontal strip 400 wide with 168-pixel cells, the middle
    // is at 500, which falls in cell 2.
    int middle = horizontal ? scrollPos.x + getWidth() / 2 : scrollPos.y + getHeight() / 2;

    // Clamped to a real page, so an overscrolled strip still names the first or the last page.
    return Math.max(0, Math.min(renderView.getNumPages() - 1, middle / cellLength()));
  }

  /**
   * Moves the strip by dx, dy: when flinging up to OVERSCROLL_DISTANCE past either end, else
   * within the ends. Answers whether the strip stands past an end, to be brought back.
   */
  static boolean moveBy(GalleryView g, int dx, int dy, int mode)
  {
    // Plain scrolls stay within the ends; flings may pass them by up to OVERSCROLL_DISTANCE unless
    // overscroll is off.
    int slack = mode == MOVE_MODE_FLING && g.overscrollEnabled ? OVERSCROLL_DISTANCE : 0;
    // Only movement along the strip is applied. For example, with a maximum of 1000, a fling of
    // 100 from 990 stops at 1040, past the end, so true is returned.
    int x = Math.max(-slack, Math.min(g.getMaxScrollX() + slack, g.scrollPos.x + (g.horizontal ? dx : 0)));
    int y = Math.max(-slack, Math.min(g.getMaxScrollY() + slack, g.scrollPos.y + (g.horizontal ? 0 : dy)));

    g.scrollPos.set(x, y);
    g.invalidate();
    return x < 0 || y < 0 || x > g.getMaxScrollX() || y > g.getMaxScrollY();
  }

  /** Brings thumbnail index to the middle of the strip; with select its page is shown too. */
  static void scrollToPage(GalleryView g, int index, boolean animate, boolean select)
  {
    int cell = g.cellLength();
    // Places the middle of the cell at the middle of the view: for index 5 with 168-pixel cells on
    // a strip 400 wide, the target is 840 + 84 - 200 = 724, then clamped to the scroll range.
    int target = index * cell + cell / 2 - (g.horizontal ? g.getWidth() : g.getHeight()) / 2;

    if (g.horizontal)
      g.scrollPos.set(Math.max(0, Math.min(g.getMaxScrollX(), target)), 0);
    else
      g.scrollPos.set(0, Math.max(0, Math.min(g.getMaxScrollY(), target)));
    if (select)
    {
      g.selection = index;
      // The view numbers pages from 1 and the strip numbers thumbnails from 0.
      g.renderView.gotoPage(index + 1, null, animate, true);
    }
    g.invalidate();
  }

  void setSelection(int index)
  {
    selection = index;
    // Frames and scrolls only; the RenderView is not moved.
    scrollToPage(this, index, false, false);
  }

  boolean isExpanded()
  {
    return expanded;
  }

  void setExpanded(boolean expanded)
  {
    this.expanded = expanded;
    invalidate();
  }

  void toggleLayout()
  {
    setExpanded(!expanded);
  }

  @Override
  public boolean onTouchEvent(MotionEvent e)
  {
    // Before init(), or without a document, touches are not handled.
    if (detector == null || document() == null)
      return false;
    if (e.getAction() == MotionEvent.ACTION_DOWN)
    {
      downX = e.getX();
      downY = e.getY();
    }
    int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

    // A tap is an up within 300 ms of its down and within the touch slop of where it started;
    // scrolls and flings are left to the detector.
    if (e.getAction() == MotionEvent.ACTION_UP && e.getEventTime() - e.getDownTime() < 300
        && Math.abs(e.getX() - downX) <= slop && Math.abs(e.getY() - downY) <= slop)
    {
      // Adding the scroll offset turns the touch into a place along the whole strip.
      int along = horizontal ? (int) e.getX() + scrollPos.x : (int) e.getY() + scrollPos.y;
      int index = along / cellLength();

      if (index >= 0 && index < renderView.getNumPages())
        scrollToPage(this, index, false, true);
    }
    // The event is always consumed, whatever the detector answers.
    return detector.onTouchEvent(e) || true;
  }

  @Override
  protected void onDraw(Canvas canvas)
  {
    super.onDraw(canvas);

    PdfDocumentCore document = document();

    // A collapsed strip draws nothing.
    if (document == null || !expanded)
      return;

    int cell = cellLength();
    int length = horizontal ? getWidth() : getHeight();
    // Drawing starts at the first cell that reaches into view and stops at the first one past its
    // end.
    int first = Math.max(0, (horizontal ? scrollPos.x : scrollPos.y) / cell);
    Paint frame = new Paint();

    frame.setStyle(Paint.Style.STROKE);
    frame.setStrokeWidth(3);
    frame.setColor(Color.BLUE);
    for (int i = first; i < renderView.getNumPages() && i * cell - (horizontal ? scrollPos.x : scrollPos.y) < length; i++)
    {
      Bitmap thumb = thumbnail(document, i);
      // Half a gap leads each thumbnail in its cell; across the strip the thumbnail is centred.
      int along = i * cell + GAP / 2 - (horizontal ? scrollPos.x : scrollPos.y);
      int left = horizontal ? along : (getWidth() - thumb.getWidth()) / 2;
      int top = horizontal ? (getHeight() - thumb.getHeight()) / 2 : along;

      canvas.drawBitmap(thumb, left, top, paint);
      if (i == selection)
        canvas.drawRect(left, top, left + thumb.getWidth(), top + thumb.getHeight(), frame);
    }
  }

  /** The thumbnail of page index + 1, fitted to the strip's cell, made once. */
  private Bitmap thumbnail(PdfDocumentCore document, int index)
  {
    Bitmap thumb = (Bitmap) thumbnails.get(index);

    if (thumb != null)
      return thumb;

    // The box to fit is the strip's thickness less both gaps by the cell length less one gap.
    int across = Math.max(1, (horizontal ? getHeight() : getWidth()) - 2 * GAP);
    int along = Math.max(1, cellLength() - GAP);
    PageDimensions dims = document.getPageSize(index + 1, 72, 72);
    int width = horizontal ? along : across;
    int height = horizontal ? across : along;
    // dims are read at 72 dpi, so width * 72 / dims.width is the dpi that fills the box's width,
    // and the smaller of the two fits both. For example, a 160 by 120 box and a 612 by 792 page
    // give 18 and 10, so dpi is 10 and the bitmap is 85 by 110.
    int dpi = Math.max(1, Math.min(width * 72 / Math.max(1, dims.width), height * 72 / Math.max(1, dims.height)));
    int w = Math.max(1, dims.width * dpi / 72);
    int h = Math.max(1, dims.height * dpi / 72);

    thumb = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

    Canvas canvas = new Canvas(thumb);
    PageRenderer renderer = new PageRenderer(canvas, paint, thumb);

    // The background colour is painted first, under the page's items.
    canvas.drawColor(document.renderSettings.backgroundColor);
    // renderPage() is called with the bitmap's size and dpi, the page's items are drawn through
    // the renderer, and endRendering() ends the pass.
    document.renderPage(index + 1, dpi, dpi, 300, 300, w, h, false, false);
    renderer.setup(dpi, 300, 0, 0, new ViewRect(0, 0, w, h), document.renderSettings);

    Vector items = document.getRenderItems(index + 1);

    for (int i = 0; i < items.size(); i++)
      ((RenderItem) items.get(i)).draw(renderer);
    document.endRendering();

    // SparseArray keeps its keys sorted, so removeAt(0) drops the lowest cached page index rather
    // than the oldest entry.
    if (thumbnails.size() >= CACHED_THUMBNAILS)
      thumbnails.removeAt(0);
    thumbnails.put(index, thumb);
    return thumb;
  }
}
