/*
 * Computes the pixel rectangles of all pages once, at construction, for a fixed zoom, density,
 * view width, alignment and rotation. Pages are stacked top to bottom with GAP between them, and
 * the total width is the widest page or the view, whichever is larger. Lookups clamp the page
 * number, find the page at a given y, and compute the zoom that fits a page to the view's width.
 */
package com.tf.thinkdroid.pdf.app;

import android.graphics.Point;

import com.tf.thinkdroid.pdf.pdf.PdfDocumentCore;
import com.tf.thinkdroid.pdf.render.PageDimensions;
import com.tf.thinkdroid.pdf.render.PageRect;
import com.tf.thinkdroid.pdf.render.PageSize;

/**
 * Where the pages lie in a view, in pixels: one under the other, GAP apart, each centred (or
 * aligned) in the view's width. zoom is percent times 100; scale is pixels per point (at 100
 * percent, density).
 */
final class RenderLayout
{
  static final int GAP = 8;

  private final PageRect[] pages;
  final int width;
  final int height;
  final int zoom;
  final float scale;
  private final float density;
  private final int viewWidth;

  RenderLayout(PdfDocumentCore document, int zoom, float density, int viewWidth, int align)
  {
    this(document, zoom, density, viewWidth, align, 0);
  }

  /** rotation (degrees) turns the pages: at 90 and 270 a page's width and height change places. */
  RenderLayout(PdfDocumentCore document, int zoom, float density, int viewWidth, int align, int rotation)
  {
    int count = document.getPageCount();
    int y = 0;
    int maxWidth = viewWidth;

    this.zoom = zoom;
    this.density = density;
    this.viewWidth = viewWidth;
    // Scale is pixels per point: at zoom 10000 (100 percent) and density 2 one point is 2 pixels,
    // so a page 612 points wide becomes 1224 pixels.
    this.scale = zoom / 10000f * density;
    pages = new PageRect[count];
    for (int i = 0; i < count; i++)
    {
      // Sizes are asked for at 72 per inch, so they come back in points.
      PageDimensions dims = document.getPageSize(i + 1, 72, 72);
      boolean turned = rotation % 180 != 0;
      int w = Math.round((turned ? dims.height : dims.width) * scale);
      int h = Math.round((turned ? dims.width : dims.height) * scale);

      pages[i] = new PageRect(0, y, w, h);
      maxWidth = Math.max(maxWidth, w);
      // Each page's top is the previous page's bottom plus GAP.
      y += h + GAP;
    }
    for (int i = 0; i < count; i++)
    {
      // Free space is counted against the widest page, or the view if wider, so narrower pages are
      // aligned within that width.
      int free = maxWidth - pages[i].width;

      // Any align other than left or right centres the page, halving the free space with integer
      // division.
      pages[i].x = align == PDFLib.VIEW_ALIGN_LEFT ? 0 : align == PDFLib.VIEW_ALIGN_RIGHT ? free : free / 2;
    }
    width = maxWidth;
    // The trailing GAP after the last page is taken off; with no pages y stays 0 and the height is
    // 0.
    height = Math.max(0, y - GAP);
  }

  int getPageCount()
  {
    return pages.length;
  }

  /** The page's place (page from 1); the boolean asks for the place with the gap around it. */
  PageRect getPageBounds(int pageNum, boolean withGap)
  {
    PageRect r = pages[Math.max(0, Math.min(pages.length - 1, pageNum - 1))];

    // The gapped rectangle reaches half a GAP above and below the page. A new PageRect is returned
    // every time, so callers can't change the layout.
    return withGap ? new PageRect(r.x, r.y - GAP / 2, r.width, r.height + GAP) : new PageRect(r.x, r.y, r.width, r.height);
  }

  /** The page at a point of the layout, or the nearest one above it. */
  int pageAt(PageSize point)
  {
    // Scanning from the last page, the first page whose top is at or above point.y wins, so a
    // point in a gap belongs to the page above it and a point below all pages to the last one.
    for (int i = pages.length - 1; i >= 0; i--)
    {
      if (point.y >= pages[i].y)
        return i + 1;
    }
    // A point above the first page gives page 1, and an empty layout gives 0.
    return pages.length > 0 ? 1 : 0;
  }

  /** The page shown at the top of a viewport scrolled to position. */
  int pageAtPosition(Point position)
  {
    // GAP is added so a top edge lying in the gap just above a page counts as that page.
    return pageAt(new PageSize(position.x, position.y + GAP));
  }

  /** The zoom (percent times 100) at which the page fills the view's width. */
  int getFitZoomLevel(int pageNum)
  {
    // Dividing the page's pixel width by scale gives its width in points back.
    float points = getPageBounds(pageNum, false).width / scale;

    // For example a 612 point page in a view 1080 pixels wide at density 2 gives 10000 * 1080 /
    // 1224, about 8824, that is 88 percent. The divisor is at least 1.
    return Math.round(10000f * viewWidth / Math.max(1f, points * density));
  }
}
