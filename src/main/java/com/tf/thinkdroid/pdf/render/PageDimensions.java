/*
 * A mutable width and height; the unit follows the resolution asked for, which is points when
 * asked at 72.
 */
package com.tf.thinkdroid.pdf.render;

/**
 * The size of a page at the resolution asked of PdfDocumentCore.getPageSize().
 */
public final class PageDimensions
{
  public int width;
  public int height;

  public PageDimensions(int width, int height)
  {
    this.width = width;
    this.height = height;
  }
}
