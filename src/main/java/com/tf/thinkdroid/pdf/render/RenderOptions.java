/*
 * Holds view state and turns page sizes into zoom factors. Every fit zoom reads the page size in
 * points, with width and height swapped when the page is turned. It then divides the view's pixels
 * by the page's density-scaled size. viewWidth, viewHeight, rotation and currentPage must
 * therefore be set first.
 */
package com.tf.thinkdroid.pdf.render;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.tf.thinkdroid.pdf.pdf.PdfDocumentCore;

/**
 * How a view shows its document: background, colour filter, alignment of narrow pages, the bitmap
 * the pages are drawn into, and the zoom that fits a page into the view. Zoom values are percent
 * times 100; at 100 percent one point of the page is one density-independent pixel.
 */
public final class RenderOptions
{
  public Bitmap bitmap;
  public int colorFilter;
  public int align;
  public int backgroundColor;
  public Drawable backgroundDrawable;
  public int viewWidth;
  public int viewHeight;
  /**
   * Starts at 1 and is passed as it is to getPageSize().
   */
  public int currentPage = 1;
  /** Turn of the pages in degrees; at 90 and 270 a page's width and height change places. */
  public int rotation;
  private final PdfDocumentCore document;
  private final float density;
  private boolean dirty = true;

  public RenderOptions(PdfDocumentCore document, float density)
  {
    this.document = document;
    this.density = density;
  }

  public void setBackgroundColor(int color)
  {
    backgroundColor = color;
  }

  public void setBackgroundDrawable(Drawable drawable)
  {
    backgroundDrawable = drawable;
  }

  public void setDirty(boolean dirty)
  {
    this.dirty = dirty;
  }

  public boolean isDirty()
  {
    return dirty;
  }

  private PageDimensions points(int pageNum)
  {
    PageDimensions dims = document.getPageSize(pageNum, 72, 72);

    // A page whose size cannot be read falls back to 612 by 792 points, so the zoom math never
    // sees null.
    if (dims == null)
      dims = new PageDimensions(612, 792);
    // Only odd quarter turns swap: 90 and 270 swap, 0 and 180 do not, and -90 also swaps because
    // -90 % 180 is -90.
    return rotation % 180 != 0 ? new PageDimensions(dims.height, dims.width) : dims;
  }

  private int zoomFor(int pixels, int points)
  {
    // zoom = 10000 * pixels / (points * density), never below 1; 1080 pixels for 612 points at
    // density 3 gives 10000 * 1080 / 1836 = 5882, about 58.8 percent. The divisor is floored at 1,
    // so a zero size does not divide by zero.
    return Math.max(1, (int) (10000L * pixels / Math.max(1f, points * density)));
  }

  /** The zoom that shows the whole page. */
  public int calcFitPageZoom(int pageNum)
  {
    PageDimensions dims = points(pageNum);

    // Takes the smaller of the two fits, so the whole page shows, with room left over on one axis.
    return Math.min(zoomFor(viewWidth, dims.width), zoomFor(viewHeight, dims.height));
  }

  public int getFitPageZoom()
  {
    return calcFitPageZoom(currentPage);
  }

  public int getFitWidthZoom()
  {
    return zoomFor(viewWidth, points(currentPage).width);
  }

  public int getFitHeightZoom()
  {
    return zoomFor(viewHeight, points(currentPage).height);
  }

  /** The zoom that fits the page's width into the view's width when the view is upright. */
  public int getFitPortraitZoom()
  {
    // Uses the view's shorter side as the width the view has when upright.
    return zoomFor(Math.min(viewWidth, viewHeight), points(currentPage).width);
  }
}
