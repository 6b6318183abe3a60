/*
 * Holds in final fields the page, the list of areas and the alignment code of one annotation's
 * destination; the constructor stores the given Vector itself rather than a copy.
 */
package com.tf.thinkdroid.pdf.app;

import java.util.Vector;

/**
 * Where PDFLib.goToAnnotation() goes: a page, the annotation's areas (Rect, 1/100 point) and how
 * to place the first one (ALIGN_TOP, ALIGN_CENTER, else fitted).
 */
public final class AnnotationTarget
{
  public static final int ALIGN_TOP = 1;
  public static final int ALIGN_CENTER = 2;

  public final int pageNum;
  public final Vector rects;
  public final int align;

  public AnnotationTarget(int pageNum, Vector rects, int align)
  {
    this.pageNum = pageNum;
    this.rects = rects;
    this.align = align;
  }
}
