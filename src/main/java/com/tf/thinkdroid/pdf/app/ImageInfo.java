/*
 * Holds one image of a page: the page number, the image's index on that page and its screen
 * rectangle, all fixed at construction; the lib and byte arguments are not kept.
 */
package com.tf.thinkdroid.pdf.app;

import android.graphics.Rect;

/**
 * An image of a page (PDFLib.getImages()): its number on the page and its place on the screen.
 */
public final class ImageInfo
{
  public final int pageNum;
  public final int index;
  public final Rect screenRect;

  ImageInfo(PDFLib lib, int pageNum, int index, Rect screenRect, byte unused)
  {
    this.pageNum = pageNum;
    this.index = index;
    this.screenRect = screenRect;
  }
}
