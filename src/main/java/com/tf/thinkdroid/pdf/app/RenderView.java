/*
 * Holds the displayed document's RenderState and does all drawing, scrolling, zooming and touch
 * handling on it. Opening (initView, openDocument) builds the state and calls calcView, which sets
 * the view mode and calls updateLayout to build a RenderLayout or reflow the page; scrolling then
 * moves currentPos within the layout and derives the current page from it. onDraw paints into an
 * off-screen bitmap the view's size: background, the visible pages (whole pages cached per page
 * and resolution) or the reflowed text, the selection and find marks, then the interaction's
 * foreground. Page units and screen pixels are converted through unitScale, pageOrigin and turn.
 */
package com.tf.thinkdroid.pdf.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import com.tf.thinkdroid.pdf.blocker.CharBox;
import com.tf.thinkdroid.pdf.blocker.PageText;
import com.tf.thinkdroid.pdf.blocker.TextBlock;
import com.tf.thinkdroid.pdf.blocker.TextLine;
import com.tf.thinkdroid.pdf.blocker.TextRun;
import com.tf.thinkdroid.pdf.pdf.BadCatalogException;
import com.tf.thinkdroid.pdf.pdf.DamagedException;
import com.tf.thinkdroid.pdf.pdf.EncryptedException;
import com.tf.thinkdroid.pdf.pdf.OpenFileException;
import com.tf.thinkdroid.pdf.pdf.PdfDocumentCore;
import com.tf.thinkdroid.pdf.render.PageDimensions;
import com.tf.thinkdroid.pdf.render.PageRect;
import com.tf.thinkdroid.pdf.render.PageRenderer;
import com.tf.thinkdroid.pdf.render.PageSize;
import com.tf.thinkdroid.pdf.render.RenderItem;
import com.tf.thinkdroid.pdf.render.RenderOptions;
import com.tf.thinkdroid.pdf.render.RenderSettings;
import com.tf.thinkdroid.pdf.render.ViewRect;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Shows a document: in page view the pages one under the other at the state's zoom, in reading
 * view the current page's text laid out again for the view's width. Page units are 1/300 inch
 * (PdfDocumentCore's); the view scrolls over the layout (currentPos is the viewport's top-left).
 */
public class RenderView
  extends View
{
  private static final int UNITS_PER_INCH = 300;
  /** The margin around the reflowed text in reading view, pixels. */
  private static final int REFLOW_MARGIN = 16;

  /**
   * Set only when the context is an Activity; toasts, progress and finishing are skipped while it
   * is null.
   */
  Activity activity;
  RenderState state;
  /**
   * The viewport's top-left in layout pixels; scrollViewTo keeps it within the layout.
   */
  final Point currentPos = new Point();
  /**
   * True shows the pages one under the other; initView sets it from the low half of viewMode.
   */
  boolean continuousMode = true;
  private final ShadowRenderer findManager = new ShadowRenderer(this);
  private FindBar findBar;
  private FindRange findRange;
  private int findColor = 0x6000A0FF;
  private int drawMode;
  private int selectionType;
  private boolean textSelected;
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
  private int reflowHeight;

  public RenderView(Context context)
  {
    this(context, null);
  }

  public RenderView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    if (context instanceof Activity)
      activity = (Activity) context;
  }

  RenderState getRenderState()
  {
    return state;
  }

  ShadowRenderer getFindManager()
  {
    return findManager;
  }

  /** The find bar, put over the view (in its parent) the first time it is asked for. */
  FindBar getFindBar()
  {
    if (findBar == null)
    {
      findBar = new FindBar(getContext(), this);
      // The bar is added only when the parent is a ViewGroup; otherwise it is created but not
      // placed.
      if (getParent() instanceof android.view.ViewGroup)
        ((android.view.ViewGroup) getParent()).addView(findBar, new android.view.ViewGroup.LayoutParams(
          android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
    }
    return findBar;
  }

  FindRange getFindRange()
  {
    return findRange;
  }

  void setFindRange(FindRange range)
  {
    findRange = range;
  }

  void setFindColor(int color)
  {
    findColor = color;
  }

  /**
   * Opens the document from file, else uri (a file path or content), else source, and shows its
   * first page; searching it goes through lib (SearchManager).
   */
  PdfDocumentCore openDocument(PDFLib lib, DocumentSource source, RandomAccessFile file, Uri uri, String password,
                               int width, int height, int backgroundColor, Drawable backgroundDrawable)
    throws BadCatalogException, DamagedException, EncryptedException, OpenFileException
  {
    RenderSettings settings = new RenderSettings();
    // The document gets the view size and 300 units per inch both ways, matching the
    // UNITS_PER_INCH every page coordinate here uses.
    PdfDocumentCore document = new PdfDocumentCore(width, height, UNITS_PER_INCH, UNITS_PER_INCH, false, settings);

    // Sources are tried in order: an open file, then a uri with no scheme or the file scheme read
    // as a path, otherwise a stream read into memory.
    if (file != null)
      document.openFile(file, password, lib);
    else if (uri != null && (uri.getScheme() == null || "file".equalsIgnoreCase(uri.getScheme())))
      document.openPath(uri.getPath(), password, lib);
    else
    {
      try
      {
        // With no uri the DocumentSource supplies the stream, so source must not be null then.
        InputStream in = uri != null ? getContext().getContentResolver().openInputStream(uri) : source.openStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];

        try
        {
          // The whole stream is copied into memory 8 KB at a time; a read answering 0 or less ends
          // the copy.
          for (int n; (n = in.read(buffer)) > 0;)
            bytes.write(buffer, 0, n);
        }
        finally
        {
          // The stream is closed even when reading fails.
          in.close();
        }
        document.openData(bytes.toByteArray(), password, lib);
      }
      catch (IOException e)
      {
        // Read failures reach the caller as OpenFileException, the same as a file that can't be
        // opened.
        throw new OpenFileException(e.getMessage());
      }
    }

    // The new state is built and set only after the document opened; an exception above leaves the
    // current state as it was.
    RenderState newState = new RenderState();

    newState.document = document;
    newState.uri = uri;
    newState.password = password;
    newState.options = new RenderOptions(document, getResources().getDisplayMetrics().density);
    newState.options.setBackgroundColor(backgroundColor);
    newState.options.setBackgroundDrawable(backgroundDrawable);
    newState.noPages = document.getPageCount() == 0;
    newState.loaded = true;
    state = newState;
    // The search manager is replaced for every opened document and is shared through a static
    // field.
    SearchManager.current = new SearchManager(this, lib);
    setViewSize(width, height);
    // The first layout uses the state's default zoom level, fit width.
    calcView(false, state.zoomLevel, null, 0);
    return document;
  }

  private void setViewSize(int width, int height)
  {
    if (state != null && state.options != null)
    {
      // A size of 0 or less falls back to the view's current size.
      state.options.viewWidth = width > 0 ? width : getWidth();
      state.options.viewHeight = height > 0 ? height : getHeight();
    }
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh)
  {
    super.onSizeChanged(w, h, oldw, oldh);
    if (state != null)
    {
      setViewSize(w, h);
      // A new size lays the pages out again, since the fit zooms and the alignment depend on the
      // width.
      updateLayout();
    }
  }

  void closeDoc(boolean keepView)
  {
    if (state != null && state.document != null)
      state.document.close();
    state = null;
    // Cached page bitmaps are recycled so the old document's pixels are freed at once.
    clearPageCache();
    findRange = null;
    if (!keepView)
      invalidate();
  }

  public int getNumPages()
  {
    return state != null && state.document != null ? state.document.getPageCount() : 0;
  }

  public int getPageNum()
  {
    return state != null ? state.currentPage : 0;
  }

  boolean isReadingView()
  {
    return state != null && state.readingView;
  }

  /** The zoom (percent times 100) the state's zoom level stands for. */
  int getCurrentZoomLevel()
  {
    RenderOptions options = state.options;

    // The fit zooms are computed for the current page, so the page is handed to the options first.
    options.currentPage = state.currentPage;
    // Levels 0 to 3 name fit modes; any other value is itself a zoom, for example 15000 for 150
    // percent.
    switch (state.zoomLevel)
    {
      case 0:
        return options.getFitPageZoom();
      case 1:
        return options.getFitWidthZoom();
      case 2:
        return options.getFitHeightZoom();
      case 3:
        return options.getFitPortraitZoom();
      default:
        return state.zoomLevel;
    }
  }

  /** Switches between page and reading view at zoomLevel, keeping the current page (or going to location). */
  void calcView(boolean reading, int zoomLevel, Object location, int offset)
  {
    if (state == null)
      return;
    state.readingView = reading;
    // Page view and reading view keep separate zooms, so switching back restores each one.
    if (reading)
      state.reflowZoom = zoomLevel;
    else
      state.zoomLevel = zoomLevel;
    updateLayout();
    if (location != null)
    {
      // The location is stored as type 9, a place in 1/100 point from the page's bottom-left
      // corner.
      state.viewLocation.set(9, location, offset);
      scrollToLocation();
    }
  }

  /** Lays the pages out again for the view's size and zoom, keeping the current page in view. */
  void updateLayout()
  {
    if (state == null || state.document == null)
      return;

    // The page is kept so the rebuilt layout can scroll back to its top.
    int page = state.currentPage;
    float density = getResources().getDisplayMetrics().density;

    // Zero sizes make setViewSize read the view's own size again.
    setViewSize(0, 0);
    if (state.readingView)
    {
      // Pixels per page unit: zoom times density gives pixels per point, and 72/300 turns units
      // into points; at 100 percent and density 2 that is 0.48 pixels per unit.
      float pxPerUnit = state.reflowZoom / 10000f * density * 72f / UNITS_PER_INCH;

      // The page is reflowed to the view's width less both margins, in page units and at least 1;
      // the text height it answers is turned back into pixels and the two margins are added.
      reflowHeight = Math.round(state.document.reflowPage(page, Math.max(1, Math.round((state.options.viewWidth - 2 * REFLOW_MARGIN) / pxPerUnit))) * pxPerUnit) + 2 * REFLOW_MARGIN;
      // Reading view shows a single page, so it starts at that page's top.
      currentPos.set(0, 0);
    }
    else
    {
      // An align set in the options wins over the state's default one.
      state.layout = new RenderLayout(state.document, getCurrentZoomLevel(), density, state.options.viewWidth, state.options.align != 0 ? state.options.align : state.align, state.rotation);
      // The viewport goes to the kept page's top at the left edge; the position is not clamped
      // here.
      currentPos.set(0, state.layout.getPageBounds(page, false).y);
    }
    state.scrollPos.set(currentPos.x, currentPos.y);
    // Marking the options dirty and dropping the page cache makes every page draw again at the new
    // scale.
    state.options.setDirty(true);
    clearPageCache();
    invalidate();
  }

  /** Shows page pageNum at the top of the view. */
  void gotoPage(int pageNum, Object location, boolean animate, boolean record)
  {
    if (state == null || pageNum < 1 || pageNum > getNumPages())
      return;
    state.currentPage = pageNum;
    // Reading view shows only the current page, so changing page reflows; without a layout one is
    // built first.
    if (state.readingView || state.layout == null)
      updateLayout();
    else
    {
      // scrollViewTo sets currentPage to the page in the middle of the view, which can differ near
      // the document's end, so the asked page is set again after it.
      scrollViewTo(currentPos.x, state.layout.getPageBounds(pageNum, false).y);
      state.currentPage = pageNum;
    }
    invalidate();
  }

  void jumpToPage(int pageNum, boolean animate)
  {
    gotoPage(pageNum, null, animate, true);
  }

  private void scrollViewTo(int x, int y)
  {
    if (!state.readingView && state.layout != null)
    {
      // The scroll range is the layout's size minus the view's, at least 0, so a layout smaller
      // than the view stays at the origin.
      int maxX = Math.max(0, state.layout.width - getViewWidth());
      int maxY = Math.max(0, state.layout.height - getViewportHeight());

      currentPos.set(Math.max(0, Math.min(maxX, x)), Math.max(0, Math.min(maxY, y)));
      state.scrollPos.set(currentPos.x, currentPos.y);
      // the current page is the one in the middle of the view
      state.currentPage = state.layout.pageAt(new PageSize(currentPos.x, currentPos.y + getViewportHeight() / 2));
    }
    else
    {
      // In reading view only y scrolls, within the reflowed height.
      currentPos.set(0, Math.max(0, Math.min(Math.max(0, reflowHeight - getViewportHeight()), y)));
    }
  }

  /** Scrolls by dx, dy pixels. */
  void scrollDelta(int dx, int dy, int reason)
  {
    if (state != null)
    {
      scrollViewTo(currentPos.x + dx, currentPos.y + dy);
      invalidate();
    }
  }

  private int getViewWidth()
  {
    return state != null && state.options != null && state.options.viewWidth > 0 ? state.options.viewWidth : getWidth();
  }

  int getViewportHeight()
  {
    return state != null && state.options != null && state.options.viewHeight > 0 ? state.options.viewHeight : getHeight();
  }

  /**
   * Moves a screen forward (next) or back; with checkOnly only answers whether it can. In reading
   * view it goes on to the next or previous page at the end of one.
   */
  boolean scrollScreenful(boolean next, boolean checkOnly)
  {
    if (state == null)
      return false;

    int height = getViewportHeight();
    // The scrollable height is the reflowed page in reading view or the whole layout otherwise; in
    // page view the layout must exist.
    int total = state.readingView ? reflowHeight : state.layout.height;
    // Forward is possible while the viewport's bottom is above the end, backward while its top is
    // below 0.
    boolean canScroll = next ? currentPos.y + height < total : currentPos.y > 0;
    // Only reading view turns the page when scrolling runs out, since page view already lays out
    // every page.
    boolean canTurn = state.readingView && (next ? state.currentPage < getNumPages() : state.currentPage > 1);

    if (checkOnly)
      return canScroll || canTurn;
    if (canScroll)
      scrollViewTo(currentPos.x, currentPos.y + (next ? height : -height));
    else if (canTurn)
    {
      gotoPage(state.currentPage + (next ? 1 : -1), null, false, true);
      // Going back lands at the previous page's end: scrollViewTo clamps the full reflowed height
      // to the last screenful.
      if (!next)
        scrollViewTo(0, reflowHeight);
    }
    else
      return false;
    invalidate();
    return true;
  }

  /** Pixels per page unit. */
  private float unitScale()
  {
    float density = getResources().getDisplayMetrics().density;

    // In page view the layout's pixels per point times 72/300 gives pixels per unit; reading view
    // builds it from the reflow zoom the same way updateLayout does.
    return state.readingView ? state.reflowZoom / 10000f * density * 72f / UNITS_PER_INCH
                             : state.layout.scale * 72f / UNITS_PER_INCH;
  }

  /** Where the page's top-left corner is on the screen. */
  private Point pageOrigin(int pageNum)
  {
    // Reading view has its one page placed at the margin; page view takes the page's place in the
    // layout. Both subtract the scroll.
    if (state.readingView)
      return new Point(REFLOW_MARGIN - currentPos.x, REFLOW_MARGIN - currentPos.y);

    PageRect bounds = state.layout.getPageBounds(pageNum, false);

    return new Point(bounds.x - currentPos.x, bounds.y - currentPos.y);
  }

  /**
   * The offset (pixels) from the shown page's top-left corner of the offset x, y from the upright
   * page's top-left corner, as the page is turned; back: the other way.
   */
  private Point turn(int pageNum, int x, int y, boolean back)
  {
    if (state.readingView || state.rotation == 0)
      return new Point(x, y);

    // The layout rectangle is already turned, so its width and height are swapped back to get the
    // upright size.
    PageRect bounds = state.layout.getPageBounds(pageNum, false);
    boolean turned = state.rotation % 180 != 0;
    int w = turned ? bounds.height : bounds.width;
    int h = turned ? bounds.width : bounds.height;

    switch (state.rotation)
    {
      case 90:
        // At 90 degrees the upright offset x, y lands at h - y, x, and back undoes it; with h 800
        // the point 100, 50 goes to 750, 100, and back from 750, 100 gives 100, 50 again.
        return back ? new Point(y, h - x) : new Point(h - y, x);
      case 180:
        // Half a turn mirrors both axes and is its own inverse.
        return new Point(w - x, h - y);
      default:
        // Every other rotation is handled as 270 degrees, mirroring the 90 degree case.
        return back ? new Point(w - y, x) : new Point(y, w - x);
    }
  }

  /** The screen rectangle of an area of the page (page units; reflowed ones in reading view). */
  Rect getScreenRect(int pageNum, ViewRect rect)
  {
    float scale = unitScale();
    Point origin = pageOrigin(pageNum);
    // Both corners are turned separately, and min and max rebuild the rectangle because a turn can
    // swap which corner is top-left.
    Point a = turn(pageNum, Math.round(rect.x * scale), Math.round(rect.y * scale), false);
    Point b = turn(pageNum, Math.round((rect.x + rect.width) * scale), Math.round((rect.y + rect.height) * scale), false);

    return new Rect(origin.x + Math.min(a.x, b.x), origin.y + Math.min(a.y, b.y),
                    origin.x + Math.max(a.x, b.x), origin.y + Math.max(a.y, b.y));
  }

  /** The page point (page units) under the screen point x, y. */
  Point getPagePoint(int pageNum, int x, int y)
  {
    float scale = unitScale();
    Point origin = pageOrigin(pageNum);
    // The inverse of getScreenRect: the offset from the page origin, turned back upright, divided
    // by the scale; rounding may shift the result by a unit.
    Point p = turn(pageNum, x - origin.x, y - origin.y, true);

    return new Point(Math.round(p.x / scale), Math.round(p.y / scale));
  }

  /** Zooms so that the page area rect (of the current page) fills the view. */
  void performZoom(ViewRect rect)
  {
    if (state == null || state.readingView)
      return;

    // The page's width at 300 per inch is in page units, like rect.
    PageDimensions dims = state.document.getPageSize(state.currentPage, UNITS_PER_INCH, UNITS_PER_INCH);
    int fitWidth = state.options.getFitWidthZoom();
    // The zoom is fit width scaled by how much narrower rect is than the page, limited so rect's
    // height also fits the viewport; for example fit width 10000 on a 2550 unit page with rect 850
    // wide gives 30000 from the width. long arithmetic keeps the products from overflowing.
    int zoom = (int) Math.min((long) fitWidth * dims.width / Math.max(1, rect.width),
                              (long) fitWidth * dims.width / Math.max(1, rect.height) * getViewportHeight() / Math.max(1, getViewWidth()));

    // The zoom is clamped to the range 4 to 40000.
    state.zoomLevel = Math.max(4, Math.min(40000, zoom));
    updateLayout();

    Point origin = pageOrigin(state.currentPage);
    float scale = unitScale();

    // origin plus currentPos is the page's place in the layout, so adding rect's scaled offset
    // scrolls rect's corner to the top left.
    scrollViewTo(currentPos.x + origin.x + Math.round(rect.x * scale), currentPos.y + origin.y + Math.round(rect.y * scale));
    invalidate();
  }

  /**
   * Goes to a place of page pageNum. type 2: location is a search key "n:pattern" (the n-th
   * match of pattern on the page, marked); type 9: a PageSize in 1/100 point from the page's
   * bottom-left corner, shown at the top left; 1, 4 and 7: a ViewRect (page units) shown at the
   * top, in the centre, or fitted.
   */
  void gotoLocation(int pageNum, int type, Object location, int offset, boolean record)
  {
    if (state == null)
      return;
    // The page is shown first so every location type is resolved against it.
    gotoPage(pageNum, null, false, record);
    if (type == 2 && location instanceof String)
    {
      String key = (String) location;
      // The key splits at the first colon, so the pattern may itself hold colons; a key with no
      // colon or a non-numeric prefix makes substring or parseInt throw.
      int colon = key.indexOf(':');
      int index = Integer.parseInt(key.substring(0, colon));
      String pattern = key.substring(colon + 1);
      Vector starts = ShadowRenderer.matchesOn(state.document, pageNum, pattern);

      // An index past the matches found marks nothing.
      if (index < starts.size())
      {
        int start = ((Integer) starts.get(index)).intValue();

        // The mark covers pattern.length characters from where the match starts.
        showFindRange(pageNum, state.document.getTextRects(pageNum, start, start + pattern.length()));
      }
      return;
    }
    if (type == 7 && location instanceof ViewRect)
    {
      performZoom((ViewRect) location);
      return;
    }
    // Other types are stored and scrollToLocation reads them back from the state.
    state.viewLocation.set(type, location, offset);
    scrollToLocation();
  }

  /** Shows the state's viewLocation. */
  void scrollToLocation()
  {
    ViewLocation loc = state.viewLocation;
    int page = state.currentPage;
    float scale = unitScale();
    Point origin = pageOrigin(page);
    int x;
    int y;

    // Only PageSize and ViewRect locations are shown; any other object returns without scrolling.
    if (loc.location instanceof PageSize)
    {
      PageSize size = (PageSize) loc.location;

      if (loc.type == 9)
      {
        // 1/100 point from the bottom-left corner
        PageDimensions dims = state.document.getPageSize(page, 7200, 7200);

        // The page height is asked at 7200 per inch, that is in 1/100 point, so size.y is flipped
        // from bottom-up to top-down; both values are then turned into page units (300/7200) and
        // pixels.
        x = Math.round(size.x * UNITS_PER_INCH / 7200f * scale);
        y = Math.round((dims.height - size.y) * UNITS_PER_INCH / 7200f * scale);
      }
      else
      {
        // PageSize locations of other types are taken as page units.
        x = Math.round(size.x * scale);
        y = Math.round(size.y * scale);
      }
    }
    else if (loc.location instanceof ViewRect)
    {
      ViewRect rect = (ViewRect) loc.location;

      x = Math.round(rect.x * scale);
      y = Math.round(rect.y * scale);
      // Type 1 centres the rect vertically by pulling the scroll up by half the viewport height
      // left over beside it.
      if (loc.type == 1)
        y -= (getViewportHeight() - Math.round(rect.height * scale)) / 2;
    }
    else
      return;
    // origin plus currentPos is the page's place in the layout, to which the offset is added;
    // scrollViewTo clamps the result.
    scrollViewTo(currentPos.x + origin.x + x, currentPos.y + origin.y + y);
    invalidate();
  }

  /** Marks the match (areas in page units) and brings it into view. */
  void showFindRange(int pageNum, Vector rects)
  {
    // The page is changed first so getScreenRect measures the match against the shown layout.
    if (pageNum != state.currentPage)
      gotoPage(pageNum, null, false, true);
    findRange = new FindRange(pageNum, rects);
    if (!rects.isEmpty())
    {
      Rect screen = getScreenRect(pageNum, (ViewRect) rects.firstElement());

      // Only a match off the top or bottom is scrolled to, and it then lands a third of the way
      // down the view.
      if (screen.top < 0 || screen.bottom > getViewportHeight())
        scrollViewTo(currentPos.x, currentPos.y + screen.top - getViewportHeight() / 3);
    }
    invalidate();
  }

  /** Opens a web address of the document. */
  void gotoURI(String uri)
  {
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));

    // The new-task flag lets the intent start from a context that is not an activity.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    getContext().startActivity(intent);
  }

  /** Starts selecting: 3 images, 4 text. */
  void startSelection(int type)
  {
    if (state != null)
    {
      state.selectionMode = true;
      selectionType = type;
    }
  }

  void cancelSelection(boolean redraw)
  {
    if (state != null)
      state.selectionMode = false;
    selectionType = 0;
    textSelected = false;
    // Clearing the areas and length here keeps onDraw from marking a selection that has ended.
    selection = null;
    selectionLength = 0;
    if (redraw)
      invalidate();
  }

  void setDrawMode(int mode)
  {
    drawMode = mode;
  }

  boolean isPopupBarVisible()
  {
    return textSelected;
  }

  boolean isTextSelected()
  {
    return textSelected;
  }

  @Override
  protected void onDraw(Canvas screen)
  {
    super.onDraw(screen);
    if (state == null || state.document == null || state.noPages)
      return;

    int width = getViewWidth();
    int height = getViewportHeight();
    RenderOptions options = state.options;

    if (width <= 0 || height <= 0)
      return;
    // The off-screen bitmap is made only when missing or when the view's size changed.
    if (options.bitmap == null || options.bitmap.getWidth() != width || options.bitmap.getHeight() != height)
      options.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

    Canvas canvas = new Canvas(options.bitmap);

    // The rendering flag is set around drawing and cleared in finally, even when a page fails to
    // draw.
    state.rendering = true;
    try
    {
      // Without a drawable or a colour the background is light grey.
      if (options.backgroundDrawable != null)
      {
        options.backgroundDrawable.setBounds(0, 0, width, height);
        options.backgroundDrawable.draw(canvas);
      }
      else
        canvas.drawColor(options.backgroundColor != 0 ? options.backgroundColor : Color.LTGRAY);

      if (state.readingView)
        drawReflowed(canvas);
      else
        drawPages(canvas, width, height);

      // The layers go in order: pages, interaction background, selection, find marks, colour
      // filter, interaction foreground, so the filter tints the marks but not what the interaction
      // draws on top.
      interaction.drawBackground(canvas);
      if (selection != null && !selection.isEmpty())
      {
        Paint mark = new Paint();

        mark.setColor(0x503070FF);
        for (Enumeration enu = selection.elements(); enu.hasMoreElements();)
          canvas.drawRect(getScreenRect(selectionPage, (ViewRect) enu.nextElement()), mark);
      }
      if (findRange != null)
      {
        Paint mark = new Paint();

        mark.setColor(findColor);
        for (Enumeration enu = findRange.rects.elements(); enu.hasMoreElements();)
          canvas.drawRect(getScreenRect(findRange.pageNum, (ViewRect) enu.nextElement()), mark);
      }
      if (options.colorFilter != 0)
        canvas.drawColor(options.colorFilter);
      interaction.drawForeground(canvas);
    }
    finally
    {
      state.rendering = false;
    }
    options.setDirty(false);
    // The finished frame is copied to the screen in one call.
    screen.drawBitmap(options.bitmap, 0, 0, null);

    // A pending page is shown only after a frame was drawn, when the view has a size; gotoPage
    // then invalidates for another frame.
    if (state.pendingPage > 0)
    {
      int page = state.pendingPage;

      state.pendingPage = 0;
      gotoPage(page, null, false, true);
    }
  }

  /** Pages drawn whole are kept up to this size (pixels), the last PAGES_CACHED of them. */
  private static final long MAX_CACHED_PIXELS = 4L * 1024 * 1024;
  private static final int PAGES_CACHED = 4;
  /**
   * An access-ordered map: get moves a page to the end, so the first key is always the least
   * recently used page.
   */
  private final java.util.LinkedHashMap pageCache = new java.util.LinkedHashMap(8, 0.75f, true);
  /**
   * The dpi the cached bitmaps were drawn at; another dpi empties the cache.
   */
  private int pageCacheDpi;

  /** Page pageNum drawn whole and upright at dpi (w by h pixels), kept for the next frames. */
  private Bitmap pageBitmap(int pageNum, int dpi, int w, int h)
  {
    if (dpi != pageCacheDpi)
      clearPageCache();
    pageCacheDpi = dpi;

    Bitmap cached = (Bitmap) pageCache.get(Integer.valueOf(pageNum));

    if (cached != null)
      return cached;

    PdfDocumentCore document = state.document;
    // Width and height are at least 1, since a bitmap can't be empty.
    Bitmap bitmap = Bitmap.createBitmap(Math.max(1, w), Math.max(1, h), Bitmap.Config.ARGB_8888);
    PageRenderer renderer = new PageRenderer(new Canvas(bitmap), paint, bitmap);
    Vector items;

    // The page is rendered at dpi, then its render items are drawn one by one into the new bitmap
    // with the whole bitmap as clip.
    document.renderPage(pageNum, dpi, dpi, UNITS_PER_INCH, UNITS_PER_INCH, w, h, false, false);
    items = document.getRenderItems(pageNum);
    renderer.setup(dpi, UNITS_PER_INCH, 0, 0, new ViewRect(0, 0, w, h), document.renderSettings);
    for (int i = 0; i < items.size(); i++)
      ((RenderItem) items.get(i)).draw(renderer);

    pageCache.put(Integer.valueOf(pageNum), bitmap);
    // Past PAGES_CACHED the least recently used page is removed and its bitmap recycled, so at
    // most four are held.
    if (pageCache.size() > PAGES_CACHED)
    {
      Object eldest = pageCache.keySet().iterator().next();

      ((Bitmap) pageCache.remove(eldest)).recycle();
    }
    return bitmap;
  }

  /** Draws the pages again (their annotations changed). */
  void refresh()
  {
    clearPageCache();
    invalidate();
  }

  /** Forgets the pages drawn whole (the document or the resolution changed). */
  private void clearPageCache()
  {
    // Bitmaps are recycled rather than just dropped so their pixel memory is freed at once; none
    // of them may be drawn after this.
    for (Object bitmap : pageCache.values())
      ((Bitmap) bitmap).recycle();
    pageCache.clear();
  }

  private void drawPages(Canvas canvas, int width, int height)
  {
    PdfDocumentCore document = state.document;
    // The layout's scale is pixels per point, so times 72 it is pixels per inch, the dpi pages are
    // drawn at; scale 2 gives 144.
    int dpi = Math.round(state.layout.scale * 72);
    Paint paper = new Paint();

    paper.setColor(document.renderSettings.backgroundColor);
    for (int page = 1, count = document.getPageCount(); page <= count; page++)
    {
      PageRect bounds = state.layout.getPageBounds(page, false);
      int left = bounds.x - currentPos.x;
      int top = bounds.y - currentPos.y;

      // Pages wholly above or below the viewport are skipped.
      if (top >= height || top + bounds.height <= 0)
        continue;

      int clipLeft = Math.max(0, left);
      int clipTop = Math.max(0, top);
      int clipRight = Math.min(width, left + bounds.width);
      int clipBottom = Math.min(height, top + bounds.height);

      if (clipRight <= clipLeft || clipBottom <= clipTop)
        continue;

      boolean turned = state.rotation % 180 != 0;
      // The layout rectangle is turned; w and h are the upright size the page is drawn at.
      int w = turned ? bounds.height : bounds.width;
      int h = turned ? bounds.width : bounds.height;

      // The paper is filled first so clear areas of the page show the document's background
      // colour.
      canvas.drawRect(clipLeft, clipTop, clipRight, clipBottom, paper);
      // Pages up to MAX_CACHED_PIXELS are cached whole; long arithmetic keeps the product from
      // overflowing.
      if ((long) w * h <= MAX_CACHED_PIXELS)
      {
        // the whole page, drawn upright once at this resolution, then put (turned) in its place
        Bitmap upright = pageBitmap(page, dpi, w, h);
        android.graphics.Matrix place = new android.graphics.Matrix();

        // The bitmap is turned about its centre, then that centre is moved onto the centre of the
        // layout rectangle; at 90 degrees a w by h bitmap fills the h by w rectangle.
        place.postRotate(state.rotation, w / 2f, h / 2f);
        place.postTranslate(left + (bounds.width - w) / 2f, top + (bounds.height - h) / 2f);
        // The clip keeps the drawing inside the page's visible part; save and restore undo it
        // before the next page.
        canvas.save();
        canvas.clipRect(clipLeft, clipTop, clipRight, clipBottom);
        canvas.drawBitmap(upright, place, paint);
        canvas.restore();
      }
      else if (state.rotation == 0)
      {
        // too large to keep: only the shown part is drawn
        PageRenderer renderer = new PageRenderer(canvas, paint, state.options.bitmap);
        Vector items;

        // A large upright page is drawn straight into the frame, with the page's origin at left,
        // top and only its visible part as clip.
        document.renderPage(page, dpi, dpi, UNITS_PER_INCH, UNITS_PER_INCH, width, height, false, false);
        items = document.getRenderItems(page);
        renderer.setup(dpi, UNITS_PER_INCH, left, top, new ViewRect(clipLeft, clipTop, clipRight - clipLeft, clipBottom - clipTop),
                       document.renderSettings);
        for (int i = 0; i < items.size(); i++)
          ((RenderItem) items.get(i)).draw(renderer);
      }
    }
    document.endRendering();
  }

  /** Draws the part of the page an image block covers at the block's reflowed place and size. */
  private void drawReflowedImage(Canvas canvas, TextBlock block, float scale)
  {
    // The reflowed size in pixels is the block's reflowed box, in page units, times scale.
    int width = Math.round((block.reflowRight - block.reflowLeft) * scale);
    int height = Math.round((block.reflowBottom - block.reflowTop) * scale);

    if (width <= 0 || height <= 0 || block.right <= block.left)
      return;

    PdfDocumentCore document = state.document;
    // the resolution at which the block's width on the page becomes its reflowed width
    int dpi = Math.max(1, Math.round(width * (float) UNITS_PER_INCH / (block.right - block.left)));
    Point origin = pageOrigin(state.currentPage);
    int left = origin.x + Math.round(block.reflowLeft * scale);
    int top = origin.y + Math.round(block.reflowTop * scale);
    PageRenderer renderer = new PageRenderer(canvas, paint, state.options.bitmap);

    // For example a block 600 units wide on the page (2 inches) reflowed to 300 pixels gives dpi
    // 300 * 300 / 600 = 150.
    document.renderPage(state.currentPage, dpi, dpi, UNITS_PER_INCH, UNITS_PER_INCH, width, height, false, false);
    // The origin is shifted so the block's own top-left corner, at dpi, lands at left, top; the
    // clip keeps only the block's area.
    renderer.setup(dpi, UNITS_PER_INCH, left - Math.round(block.left * (float) dpi / UNITS_PER_INCH),
                   top - Math.round(block.top * (float) dpi / UNITS_PER_INCH), new ViewRect(left, top, width, height),
                   document.renderSettings);

    Vector items = document.getRenderItems(state.currentPage);

    for (int i = 0; i < items.size(); i++)
      ((RenderItem) items.get(i)).draw(renderer);
  }

  /** Draws the current page's text at its reflowed places. */
  private void drawReflowed(Canvas canvas)
  {
    PageText pageText = state.document.getPageText(state.currentPage);
    float scale = unitScale();
    Point origin = pageOrigin(state.currentPage);
    Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);

    // The page's background colour covers the whole frame first.
    canvas.drawColor(state.document.renderSettings.backgroundColor);
    text.setColor(Color.BLACK);
    // Without page text only the background is drawn.
    if (pageText == null)
      return;
    for (Enumeration enu = pageText.blocks.elements(); enu.hasMoreElements();)
    {
      TextBlock block = (TextBlock) enu.nextElement();

      // Image blocks are drawn from the page picture, and their lines are still walked for text.
      if (block.type == TextBlock.TYPE_IMAGE)
        drawReflowedImage(canvas, block, scale);
      for (Enumeration runs = block.lines.elements(); runs.hasMoreElements();)
      {
        Object run = runs.nextElement();

        // Only TextRun entries carry characters; other entries among a block's lines are skipped.
        if (!(run instanceof TextRun))
          continue;
        for (TextLine line = ((TextRun) run).firstLine; line != null; line = line.next)
        {
          for (CharBox box = line.firstChar; box != null; box = box.next)
          {
            // Hidden characters and spaces draw nothing.
            if ((box.flags & CharBox.FLAG_HIDDEN) != 0 || box.ch == ' ')
              continue;
            // a character's box is about as high as its capitals: the font is a third larger
            text.setTextSize(Math.max(1f, (box.reflowBottom - box.reflowTop) * scale * 4 / 3));
            // Characters are drawn one at a time at their reflowed left and bottom (the baseline),
            // offset by the page origin; a box 30 units high at 0.48 pixels per unit is 14.4
            // pixels, giving a 19.2 pixel font.
            canvas.drawText(String.valueOf(box.ch), origin.x + box.reflowLeft * scale, origin.y + box.reflowBottom * scale, text);
          }
        }
      }
    }
  }

  // ---- opening from the screen

  /** The error codes of RenderScreen.RESULT_ERR_*, as the error listener gets them. */
  private static final int ERR_BAD_CATALOG = -10001;
  private static final int ERR_DAMAGED_FILE = -10002;
  private static final int ERR_OPEN_FILE = -10003;
  private static final int ERR_OUT_OF_MEMORY = -10005;
  private static final int ERR_PASSWORD_NOT_SUPPORTED = -10006;

  /** Set by setErrorHandling(true): errors go to errorListener instead of the user. */
  private boolean errorHandling;
  private ErrorListener errorListener;
  private PositionChangeListener positionListener;
  /**
   * Page and zoom toasts show unless turned off.
   */
  private boolean showPageToast = true;
  private boolean showZoomToast = true;
  private boolean editingSupported;
  private boolean commentsHidden;
  private android.app.AlertDialog passwordDialog;
  private android.speech.tts.TextToSpeech tts;
  private boolean ttsActive;

  void setErrorHandling(boolean handling)
  {
    errorHandling = handling;
  }

  void setErrorHandlingListener(ErrorListener listener)
  {
    errorListener = listener;
  }

  void setOnPositionChangeListener(PositionChangeListener listener)
  {
    positionListener = listener;
  }

  void setShowPageToast(boolean show)
  {
    showPageToast = show;
  }

  void setShowZoomToast(boolean show)
  {
    showZoomToast = show;
  }

  /**
   * Opens the document of the screen: from filePath, else uri. viewMode is 0x20001 for pages one
   * under the other, 0x20002 for one page at a time down, 0x10002 for one page at a time across.
   * A protected document asks for its password, again after a wrong one; other failures are
   * told (or, with setErrorHandling(true), handed to the error listener) and end the screen.
   */
  void initView(Uri uri, String fileName, String filePath, String password, java.io.File tempFile, int startPage,
                int viewMode, boolean reading, boolean indeterminateProgress, boolean progressBar,
                boolean textSelectable, boolean searchable, boolean editing)
  {
    // A file path wins and is turned into a file uri; otherwise the given uri is used.
    Uri source = filePath != null ? Uri.fromFile(new java.io.File(filePath)) : uri;
    PDFLib lib = new PDFLib();

    // The low 16 bits pick the layout (1: continuous) and the high bits the scroll direction (1:
    // horizontal); for example 0x10002 is one page at a time across.
    continuousMode = (viewMode & 0xFFFF) == 1;
    horizontalScroll = (viewMode >> 16) == 1;
    editingSupported = editing;
    // not loaded while the password is asked or the failure told: the screen's menu reads the state
    state = new RenderState();
    try
    {
      // Each failure below is handled here and returns before the state's file details are filled
      // in.
      lib.openDocument((DocumentSource) null, source, password, this, getWidth(), getHeight());
    }
    catch (EncryptedException e)
    {
      // A wrong password shows up as another EncryptedException; password != null tells
      // askPassword to say the last one was wrong. Cancelling the dialog ends this loop.
      askPassword(uri, fileName, filePath, password != null, tempFile, startPage, viewMode, reading,
                  indeterminateProgress, progressBar, textSelectable, searchable, editing);
      return;
    }
    catch (BadCatalogException e)
    {
      fail(ERR_BAD_CATALOG, com.tf.thinkdroid.R.string.tfp_err_bad_catalog);
      return;
    }
    catch (DamagedException e)
    {
      fail(ERR_DAMAGED_FILE, com.tf.thinkdroid.R.string.tfp_err_damaged_file);
      return;
    }
    catch (OpenFileException e)
    {
      fail(ERR_OPEN_FILE, com.tf.thinkdroid.R.string.tfp_err_open_file);
      return;
    }
    catch (OutOfMemoryError e)
    {
      // Running out of memory while opening is caught as well and told like the other failures.
      fail(ERR_OUT_OF_MEMORY, com.tf.thinkdroid.R.string.tfp_err_out_of_memory);
      return;
    }

    state.fileName = fileName;
    state.filePath = filePath;
    // The path comes from filePath, else the uri's path; with neither it is null, and canSave then
    // answers false.
    state.path = filePath != null ? filePath : uri != null ? uri.getPath() : null;
    state.displayName = fileName;
    state.file = state.path != null ? new java.io.File(state.path) : null;
    state.contentFile = tempFile != null ? tempFile.getPath() : null;
    // A temporary file means the document was imported, so the uri is kept as its source.
    state.importedSource = tempFile != null ? uri : null;
    // Text selection also needs the document to allow copying.
    state.textSelectable = textSelectable && state.document.isCopyAllowed();
    state.searchable = searchable;
    // Reading view is entered after opening, at the state's reflow zoom.
    if (reading)
      calcView(true, state.reflowZoom, null, 0);
    // A start page of 0 or less stays on page 1; gotoPage ignores pages out of range.
    if (startPage > 0)
      gotoPage(startPage, null, false, false);
    if (activity != null)
      activity.setProgressBarIndeterminateVisibility(false);
    invalidate();
  }

  /** Tells the failure (or hands it to the error listener) and ends the screen. */
  private void fail(int code, int message)
  {
    // The listener gets the code only when error handling is on and a listener is set; otherwise
    // the user sees the message.
    if (errorHandling && errorListener != null)
      errorListener.onError(code);
    else
      AppUtils.showMessage(getContext(), message, true, false);
  }

  /** Asks for the document's password and opens it with the answer; wrong tells that first. */
  private void askPassword(final Uri uri, final String fileName, final String filePath, boolean wrong,
                           final java.io.File tempFile, final int startPage, final int viewMode, final boolean reading,
                           final boolean indeterminateProgress, final boolean progressBar, final boolean textSelectable,
                           final boolean searchable, final boolean editing)
  {
    Context context = getContext();
    View content = android.view.LayoutInflater.from(context).inflate(com.tf.thinkdroid.R.layout.tfp_password, null);
    final android.widget.EditText field = (android.widget.EditText) content.findViewById(com.tf.thinkdroid.R.id.tfp_password_edit);

    // The wrong-password message shows before the dialog.
    if (wrong)
      AppUtils.showMessage(context, com.tf.thinkdroid.R.string.tfp_err_wrong_password, false, false);
    passwordDialog = new android.app.AlertDialog.Builder(context)
      .setView(content)
      .setPositiveButton(com.tf.thinkdroid.R.string.tfp_misc_ok, new android.content.DialogInterface.OnClickListener()
      {
        @Override
        public void onClick(android.content.DialogInterface dialog, int which)
        {
          // OK starts the whole open again with the typed password, so a wrong one comes back
          // here.
          initView(uri, fileName, filePath, field.getText().toString(), tempFile, startPage, viewMode, reading,
                   indeterminateProgress, progressBar, textSelectable, searchable, editing);
        }
      })
      .setNegativeButton(com.tf.thinkdroid.R.string.tfp_misc_cancel, new android.content.DialogInterface.OnClickListener()
      {
        @Override
        public void onClick(android.content.DialogInterface dialog, int which)
        {
          // Cancel is reported as ERR_PASSWORD_NOT_SUPPORTED while the user sees the open-file
          // message.
          fail(ERR_PASSWORD_NOT_SUPPORTED, com.tf.thinkdroid.R.string.tfp_err_open_file);
        }
      })
      .create();
    passwordDialog.show();
  }

  // ---- modes

  private boolean horizontalScroll;

  boolean isVerticalScroll()
  {
    return !horizontalScroll;
  }

  boolean isHorizontalScroll()
  {
    return horizontalScroll;
  }

  /** One page at a time (not the pages one under the other). */
  boolean isSinglePageMode()
  {
    return !continuousMode && !isReadingView();
  }

  /** Moving a screen at a time: the reading view. */
  boolean isScreenfulMode()
  {
    return isReadingView();
  }

  /** Whether a fling turns the page: one page at a time, the page fitting the view. */
  boolean isPageTurnMode(int pageNum)
  {
    if (!isSinglePageMode() || state == null || state.layout == null)
      return false;

    PageRect bounds = state.layout.getPageBounds(pageNum, false);

    // A fling turns the page only when the whole page fits the view both ways.
    return bounds.width <= getViewWidth() && bounds.height <= getViewportHeight();
  }

  void turnPage(boolean next)
  {
    int page = getPageNum() + (next ? 1 : -1);

    // Turning past the first or the last page does nothing.
    if (page >= 1 && page <= getNumPages())
      showPage(page, true);
  }

  void showPage(int pageNum, boolean animate)
  {
    gotoPage(pageNum, null, animate, true);
    // showPage also tells the position listener and shows the page toast; gotoPage alone does
    // neither.
    updatePageToast(pageNum);
  }

  void setReadMode(boolean reading)
  {
    if (state != null && state.readingView != reading)
      calcView(reading, reading ? state.reflowZoom : state.zoomLevel, null, 0);
  }

  boolean getReadMode()
  {
    return isReadingView();
  }

  /** Turns the pages by degrees (a multiple of 90, either way). */
  void rotate(int degrees)
  {
    if (state != null)
    {
      // The rotation is kept within 0..359: for example 0 turned by -90 is ((-90 % 360) + 360) %
      // 360 = 270.
      state.rotation = ((state.rotation + degrees) % 360 + 360) % 360;
      // The options get the same rotation, so both hold the same turn.
      state.options.rotation = state.rotation;
      updateLayout();
    }
  }

  /** The zoom level the view starts at in the screen's orientation. */
  int getOrientationZoomLevel()
  {
    return getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE ? 1 : 0;
  }

  /** Zooms to zoomLevel (percent times 100) keeping pagePoint (page units) under the finger. */
  void performZoom(int zoomLevel, Point pagePoint, int duration)
  {
    if (state == null || state.readingView)
      return;

    // The point's screen place is taken before zooming, so after the new layout the view can
    // scroll by the difference and keep the point under the finger.
    Point before = pagePoint != null ? new Point(pagePoint) : null;
    Rect screenBefore = before != null ? getScreenRect(state.currentPage, new ViewRect(before.x, before.y, 0, 0)) : null;
    int page = state.currentPage;

    state.zoomLevel = zoomLevel;
    updateLayout();
    // gotoPage puts the page's top at the view's top again; the scroll below then moves the point
    // back.
    gotoPage(page, null, false, false);
    if (before != null)
    {
      Rect screenAfter = getScreenRect(page, new ViewRect(before.x, before.y, 0, 0));

      // If the point moved 40 pixels right on screen, the view scrolls 40 pixels right so the
      // point is back where it was.
      scrollViewTo(currentPos.x + screenAfter.left - screenBefore.left, currentPos.y + screenAfter.top - screenBefore.top);
    }
    lastZoomTime = System.currentTimeMillis();
    // The toast shows whole percent: 15000 shows 150%.
    if (showZoomToast && activity != null)
      android.widget.Toast.makeText(getContext(), zoomLevel / 100 + "%", android.widget.Toast.LENGTH_SHORT).show();
    invalidate();
  }

  /** The page point (page units) under the touch, on page pageNum. */
  Point toPagePoint(int pageNum, android.view.MotionEvent e)
  {
    return getPagePoint(pageNum, (int) e.getX(), (int) e.getY());
  }

  void updatePageToast(int pageNum)
  {
    // The listener hears of every page shown, even when toasts are off.
    if (positionListener != null)
      positionListener.onPositionChange(this, pageNum);
    if (showPageToast && activity != null)
      android.widget.Toast.makeText(getContext(), pageNum + " / " + getNumPages(), android.widget.Toast.LENGTH_SHORT).show();
  }

  // ---- touches

  final FlingRunner flingRunner = new FlingRunner(this);
  boolean flingingOnDown;
  boolean flingStopped;
  long lastZoomTime;
  /** The link (hit area) shown pressed, or -1. */
  int pressedIndex = -1;
  boolean pressShown;
  /**
   * The idle tool until an interaction replaces it; resetInteraction puts a fresh idle one back.
   */
  RenderTool interaction = new RenderTool(this);
  /** The selected text (its areas, ViewRect), its length in characters and its page. */
  Vector selection;
  int selectionLength;
  int selectionPage;

  /** Long presses start selecting text. */
  final android.os.Handler longPressHandler = new android.os.Handler(android.os.Looper.getMainLooper())
  {
    @Override
    public void handleMessage(android.os.Message msg)
    {
      // The message carries the touch event, which is recycled at the end whether or not text was
      // found, so the sender must pass an event the handler may recycle.
      android.view.MotionEvent e = (android.view.MotionEvent) msg.obj;

      if (state != null && state.textSelectable)
      {
        int page = pageAtScreen(e);
        Point p = toPagePoint(page, e);

        // Selection starts only over text; a 1 by 1 area at the press picks the character under
        // it.
        if (state.document.hasTextAt(p, isReadingView(), page))
        {
          Vector areas = new Vector();

          areas.add(new ViewRect(p.x, p.y, 1, 1));
          startSelection(4);
          // The selected areas replace any earlier selection and belong to the pressed page.
          selection = state.document.selectTextAreas(areas, isReadingView(), page).rects;
          selectionPage = page;
          selectionLength = 1;
          textSelected = true;
          invalidate();
        }
      }
      e.recycle();
    }
  };

  private int pageAtScreen(android.view.MotionEvent e)
  {
    // In reading view, or before any layout exists, the touch is on the current page.
    if (state.readingView || state.layout == null)
      return state.currentPage;
    // Screen coordinates plus the scroll give layout coordinates, where pageAt finds the page.
    return state.layout.pageAt(new PageSize((int) e.getX() + currentPos.x, (int) e.getY() + currentPos.y));
  }

  /** The links of the shown page under the touch: the index of the link, or -1. */
  int findHitArea(android.view.MotionEvent e)
  {
    if (state == null || state.document == null)
      return -1;

    int page = pageAtScreen(e);
    Vector links = state.document.getAnnotations(false, page);

    // Links are scanned in order and the first whose area holds the touch wins.
    for (int i = 0; links != null && i < links.size(); i++)
    {
      com.tf.thinkdroid.pdf.blocker.SelectionResult link = (com.tf.thinkdroid.pdf.blocker.SelectionResult) links.get(i);

      for (Enumeration enu = link.rects.elements(); enu.hasMoreElements();)
      {
        if (getScreenRect(page, (ViewRect) enu.nextElement()).contains((int) e.getX(), (int) e.getY()))
        {
          // The page is kept so activateHitArea looks up the same list the index came from.
          hitPage = page;
          return i;
        }
      }
    }
    return -1;
  }

  private int hitPage = 1;

  /** Follows link index of the page findHitArea() last found it on. */
  void activateHitArea(int index)
  {
    Vector links = state.document.getAnnotations(false, hitPage);

    // An index that doesn't fit the page's links does nothing.
    if (links == null || index < 0 || index >= links.size())
      return;

    com.tf.thinkdroid.pdf.blocker.SelectionResult link = (com.tf.thinkdroid.pdf.blocker.SelectionResult) links.get(index);

    if (link.type == com.tf.thinkdroid.pdf.blocker.SelectionResult.TYPE_URI)
      gotoURI(link.uri);
    else if (link.action instanceof com.tf.thinkdroid.pdf.pdf.PageLink)
    {
      // Page links go to their target as a type 9 location, in 1/100 point from the page's
      // bottom-left corner; a link with no page reference does nothing.
      PageDescriptor target = new PageDescriptor((com.tf.thinkdroid.pdf.pdf.PageLink) link.action, state.document);

      if (target.hasPageRef())
        gotoLocation(target.getPageNumber(), 9, target.getSize(), 0, true);
    }
    else if (link.action instanceof com.tf.thinkdroid.pdf.pdf.NamedAction)
    {
      String name = ((com.tf.thinkdroid.pdf.pdf.NamedAction) link.action).name;

      // Only these four named actions are handled; other names do nothing.
      if ("FirstPage".equals(name))
        showPage(1, true);
      else if ("LastPage".equals(name))
        showPage(getNumPages(), true);
      else if ("NextPage".equals(name))
        turnPage(true);
      else if ("PrevPage".equals(name))
        turnPage(false);
    }
  }

  /** The annotation under the touch (comments hidden: none), or null. */
  com.tf.thinkdroid.pdf.cpdf.PdfPageItem findPageItem(android.view.MotionEvent e)
  {
    if (state == null || state.document == null || state.document.annotations == null || commentsHidden)
      return null;

    int page = pageAtScreen(e);
    Point p = toPagePoint(page, e);
    com.tf.thinkdroid.pdf.cpdf.PdfPageItem item = state.document.annotations.itemAt(page, p.x, p.y);

    // The hit's page is stored in the state's transform so the handler's points are read on that
    // page.
    if (item != null)
      state.transform = page;
    return item;
  }

  /** Ends the current interaction; with cancelSelection the selection too. */
  void resetInteraction(boolean cancelSelection)
  {
    // The old tool gets cancelGesture before a fresh idle tool replaces it.
    interaction.cancelGesture();
    interaction = new RenderTool(this);
    if (cancelSelection)
      cancelSelection(true);
  }

  /** Shows what the interaction changed. */
  void updateInteraction()
  {
    invalidate();
  }

  void onEditFinished()
  {
    refresh();
  }

  void hidePopupBar()
  {
    textSelected = false;
  }

  /** Lets the screen hide its bars by itself (or not, while a comment is open). */
  void setPdfAutoHideEnabled(boolean enabled)
  {
    if (activity instanceof com.tf.thinkdroid.common.app.ActionFrameWorkActivity)
    {
      com.tf.thinkdroid.common.app.FullScreener screener = ((com.tf.thinkdroid.common.app.ActionFrameWorkActivity) activity).fullScreener;

      if (screener != null)
        screener.setAutoHideEnabled(enabled);
    }
  }

  void onFlingAborted(boolean finished)
  {
    flingRunner.active = false;
    invalidate();
  }

  /** Ends scrolling where the view stands. */
  void scrollReset(boolean stopFling)
  {
    if (stopFling)
      flingRunner.stop();
    if (state != null)
      state.scrollPos.set(currentPos.x, currentPos.y);
  }

  /** Whether page pageNum has any text. */
  boolean checkHasText(int pageNum)
  {
    String text = state != null && state.document != null ? state.document.getText(pageNum, null) : null;

    return text != null && text.trim().length() > 0;
  }

  /** Selects all the text of the current page. */
  void selectAll()
  {
    if (state == null || !state.textSelectable)
      return;

    String text = state.document.getText(state.currentPage, null);

    if (text != null && text.length() > 0)
    {
      startSelection(4);
      selection = state.document.getTextRects(state.currentPage, 0, text.length());
      selectionPage = state.currentPage;
      selectionLength = text.length();
      textSelected = true;
      invalidate();
    }
  }

  // ---- touches on the view

  private android.view.ScaleGestureDetector scaleDetector;
  private android.view.GestureDetector gestureDetector;
  private int zoomAtPinchStart;
  private Point pinchPagePoint;

  /**
   * A touch goes to the interaction while one is going on; in note mode a tap adds a note there;
   * two fingers zoom, keeping the page point between them in place; one finger taps, scrolls and
   * flings (RenderViewGestureListener).
   */
  @Override
  public boolean onTouchEvent(android.view.MotionEvent e)
  {
    if (state == null || state.document == null)
      return super.onTouchEvent(e);
    // An active interaction gets the touch first; if it declines, the touch goes on to the modes
    // below.
    if (interaction.isActive() && interaction.onTouchEvent(e))
    {
      invalidate();
      return true;
    }
    if (drawMode == 1)
    {
      // In note mode only lifting the finger adds a note; down and move are consumed.
      if (e.getActionMasked() == android.view.MotionEvent.ACTION_UP)
        askNote(pageAtScreen(e), toPagePoint(pageAtScreen(e), e));
      return true;
    }
    if (drawMode == 2 || drawMode == 3)
    {
      draw(e);
      return true;
    }
    if (scaleDetector == null)
      scaleDetector = new android.view.ScaleGestureDetector(getContext(), new android.view.ScaleGestureDetector.SimpleOnScaleGestureListener()
      {
        @Override
        public boolean onScaleBegin(android.view.ScaleGestureDetector detector)
        {
          // Pinching is refused in reading view and while zoom is locked.
          if (state == null || state.readingView || state.zoomLocked)
            return false;
          // The start zoom and the page point under the fingers' focus are fixed when the pinch
          // begins.
          zoomAtPinchStart = getCurrentZoomLevel();
          pinchPagePoint = getPagePoint(state.currentPage, (int) detector.getFocusX(), (int) detector.getFocusY());
          return true;
        }

        @Override
        public boolean onScale(android.view.ScaleGestureDetector detector)
        {
          // The scale factor is relative to the previous event, so zoomAtPinchStart is moved to
          // each new zoom; 10000 times 1.1 gives 11000, and the next event multiplies that.
          int zoom = Math.round(zoomAtPinchStart * detector.getScaleFactor());
          int[] levels = state.zoomLevels;

          // The zoom stays between the first and last entries of zoomLevels, 2500 and 40000 by
          // default.
          zoom = Math.max(levels[0], Math.min(levels[levels.length - 1], zoom));
          zoomAtPinchStart = zoom;
          performZoom(zoom, pinchPagePoint, 0);
          return true;
        }
      });
    if (gestureDetector == null)
      gestureDetector = new android.view.GestureDetector(getContext(), new RenderViewGestureListener(this, null));
    // The scale detector sees every event and the one-finger detector only while no pinch is going
    // on, so a pinch doesn't also scroll.
    scaleDetector.onTouchEvent(e);
    if (!scaleDetector.isInProgress())
      gestureDetector.onTouchEvent(e);
    return true;
  }

  /** The points (page units) of the line being drawn in free-hand or rectangle mode, and its page. */
  private Vector drawnPoints;
  private int drawnPage;

  /** Follows the finger in free-hand (2) or rectangle (3) mode; lifting it adds the drawing. */
  private void draw(android.view.MotionEvent e)
  {
    switch (e.getActionMasked())
    {
      case android.view.MotionEvent.ACTION_DOWN:
        // All points go on the page pressed first, even when the finger crosses onto another page.
        drawnPage = pageAtScreen(e);
        drawnPoints = new Vector();
        drawnPoints.add(toPagePoint(drawnPage, e));
        break;
      case android.view.MotionEvent.ACTION_MOVE:
        if (drawnPoints != null)
          drawnPoints.add(toPagePoint(drawnPage, e));
        break;
      case android.view.MotionEvent.ACTION_UP:
        if (drawnPoints != null)
        {
          drawnPoints.add(toPagePoint(drawnPage, e));
          // drawMode 3 passes true for a rectangle and 2 passes false for a free-hand line, in the
          // current annotation colour.
          state.document.annotations.addDrawing(drawnPage, drawnPoints, drawMode == 3, annotationColor, 2f);
          drawnPoints = null;
          refresh();
        }
        break;
      default:
        // Any other action, such as a cancel, drops the line without adding it.
        drawnPoints = null;
        break;
    }
  }

  /** Asks for the text of a note and adds it at point (page units) of page pageNum. */
  private void askNote(final int pageNum, final Point point)
  {
    final android.widget.EditText field = new android.widget.EditText(getContext());

    new android.app.AlertDialog.Builder(getContext())
      .setView(field)
      .setPositiveButton(com.tf.thinkdroid.R.string.tfp_misc_ok, new android.content.DialogInterface.OnClickListener()
      {
        @Override
        public void onClick(android.content.DialogInterface dialog, int which)
        {
          // The note is added at the tapped page point, and note mode then ends.
          state.document.annotations.addNote(pageNum, point.x, point.y, field.getText().toString(), null);
          setDrawMode(0);
          refresh();
        }
      })
      .setNegativeButton(com.tf.thinkdroid.R.string.tfp_misc_cancel, null)
      .show();
  }

  // ---- comments and saving

  /** Whether annotations can be drawn and edited: editing is on and the document allows comments. */
  boolean isUsableAnnotEditTools()
  {
    return editingSupported && state != null && state.document != null && state.document.isCommentAllowed();
  }

  boolean isDrawModeStarted()
  {
    return drawMode != 0;
  }

  void setCommentsHidden(boolean hidden)
  {
    commentsHidden = hidden;
    invalidate();
  }

  /** Asks for the colour of new annotations (kind 0: lines and shapes). */
  void showColorPicker(int kind)
  {
    // Names and colours are parallel arrays; the chosen index picks the colour.
    final int[] colors = { Color.RED, Color.BLUE, Color.GREEN, Color.YELLOW, Color.BLACK };
    String[] names = { "Red", "Blue", "Green", "Yellow", "Black" };

    new android.app.AlertDialog.Builder(getContext()).setItems(names, new android.content.DialogInterface.OnClickListener()
    {
      @Override
      public void onClick(android.content.DialogInterface dialog, int which)
      {
        annotationColor = colors[which];
      }
    }).show();
  }

  int annotationColor = Color.RED;

  void dismissAddStickyNoteAnnotationDialog()
  {
    if (passwordDialog != null && passwordDialog.isShowing())
      passwordDialog.dismiss();
  }

  /** Whether there is something to save (modified annotations); with quiet nothing is told. */
  boolean canSave(boolean quiet)
  {
    // Saving needs a modified annotation set and a known path.
    return state != null && state.document != null && state.document.annotations != null
      && state.document.annotations.isModified() && state.path != null;
  }

  /** Writes the document with its annotations to path; with quiet nothing is told. */
  void saveModifiedAnnots(String path, boolean quiet, boolean close)
    throws java.io.IOException
  {
    state.document.annotations.save(path);
    if (!quiet)
      AppUtils.showMessage(getContext(), com.tf.thinkdroid.R.string.tfp_save_complete, false, false);
    // With close the document closes after a successful save; a failing save throws before that.
    if (close)
      closeDoc(false);
  }

  void doSave()
  {
    try
    {
      saveModifiedAnnots(state.path, false, false);
    }
    catch (java.io.IOException e)
    {
      // A failed save is told to the user instead of thrown.
      AppUtils.showMessage(getContext(), com.tf.thinkdroid.R.string.tfp_err_operation_failed, false, false);
    }
  }

  void doSaveAs(java.io.File oldFile, java.io.File newFile)
    throws java.io.IOException
  {
    saveModifiedAnnots(newFile.getPath(), false, false);
    // The new path is kept only after the save succeeded, so later saves go to the new file.
    state.path = newFile.getPath();
    state.filePath = newFile.getPath();
    state.displayName = newFile.getName();
  }

  /**
   * Closes the document; when its annotations are modified the user is asked whether to save them
   * first, and listener is told once it is closed. Answers whether it closed at once.
   */
  boolean closeDocWithSave(final boolean finish, final CloseListener listener, boolean onlyOnCreate, Intent intent)
  {
    // With nothing to save the document closes at once and the method answers true.
    if (!canSave(true))
    {
      closeDoc(false);
      if (listener != null)
        listener.closed();
      if (finish && activity != null)
        activity.finish();
      return true;
    }
    new android.app.AlertDialog.Builder(getContext())
      .setMessage(com.tf.thinkdroid.R.string.tfp_save_changes)
      .setPositiveButton(com.tf.thinkdroid.R.string.tfp_misc_ok, new android.content.DialogInterface.OnClickListener()
      {
        @Override
        public void onClick(android.content.DialogInterface dialog, int which)
        {
          // doSave tells any failure itself, and the document closes either way.
          doSave();
          closed(finish, listener);
        }
      })
      .setNegativeButton(com.tf.thinkdroid.R.string.tfp_misc_cancel, new android.content.DialogInterface.OnClickListener()
      {
        @Override
        public void onClick(android.content.DialogInterface dialog, int which)
        {
          closed(finish, listener);
        }
      })
      .show();
    // The close happens later, from the dialog, so false tells the caller to wait for the
    // listener.
    return false;
  }

  boolean closeDocWithSave(boolean finish, CloseListener listener)
  {
    return closeDocWithSave(finish, listener, false, null);
  }

  private void closed(boolean finish, CloseListener listener)
  {
    closeDoc(false);
    if (listener != null)
      listener.closed();
    if (finish && activity != null)
      activity.finish();
  }

  /** Ends the view's work (reading aloud, flinging); with ask the document closes as closeDocWithSave(true). */
  boolean doFinish(boolean ask)
  {
    // Reading aloud and flinging stop before anything closes.
    cancelTTS();
    flingRunner.stop();
    if (ask)
      return closeDocWithSave(true, null);
    // Without ask the document closes, keeping the view's last frame on screen.
    if (state != null)
      closeDoc(true);
    return true;
  }

  // ---- reading aloud

  /** Reads the current page's text aloud. */
  void startTTS()
  {
    if (state == null || state.document == null)
      return;

    // The text is read before the engine starts, so it is the page current at the call.
    final String text = state.document.getText(state.currentPage, null);

    state.pageNum = state.currentPage;
    // Any running engine is shut down first, so only one speaks.
    cancelTTS();
    tts = new android.speech.tts.TextToSpeech(getContext(), new android.speech.tts.TextToSpeech.OnInitListener()
    {
      @Override
      public void onInit(int status)
      {
        // Speaking starts only if the engine started successfully and tts is still set.
        if (status == android.speech.tts.TextToSpeech.SUCCESS && tts != null && text != null)
        {
          ttsActive = true;
          tts.speak(text, android.speech.tts.TextToSpeech.QUEUE_FLUSH, null, "page");
        }
      }
    });
  }

  void cancelTTS()
  {
    if (tts != null)
    {
      tts.stop();
      tts.shutdown();
      tts = null;
    }
    ttsActive = false;
  }

  /** Whether reading aloud goes on; with stop it ends. */
  boolean isTTSActive(boolean stop)
  {
    // Active needs the flag, an engine and that engine still speaking, so it turns false once the
    // page has been read.
    boolean active = ttsActive && tts != null && tts.isSpeaking();

    if (stop && active)
      cancelTTS();
    return active;
  }

  // ---- configuration and keys

  final ConfigHandler configHandler = new ConfigHandler();

  /** Follows the screen's configuration: relays it to the interaction and lays the pages out again. */
  final class ConfigHandler
  {
    void onConfigChanged(android.content.res.Configuration configuration)
    {
      // The interaction hears of the change first, then the layout is rebuilt for the new size.
      interaction.onConfigChanged(configuration);
      updateLayout();
    }

    /** Whether the view takes the keys now (a document is shown and no interaction is going on). */
    boolean isKeyHandled()
    {
      return state != null && state.loaded && !interaction.isActive();
    }
  }

  /**
   * Page up and down scroll by a screenful; the arrow keys are the screen's, which turns the pages
   * with them as they go down.
   */
  @Override
  public boolean onKeyUp(int keyCode, android.view.KeyEvent event)
  {
    switch (keyCode)
    {
      case android.view.KeyEvent.KEYCODE_PAGE_DOWN:
        // Page keys scroll a screenful, turning pages in reading view; the answer tells whether
        // anything moved.
        return scrollScreenful(true, false);
      case android.view.KeyEvent.KEYCODE_PAGE_UP:
        return scrollScreenful(false, false);
      default:
        return super.onKeyUp(keyCode, event);
    }
  }
}
