package com.tf.thinkdroid.pdf.app;

import java.util.Vector;

/**
 * The marked match of a search: its page and its areas (ViewRect, page units).
 */
final class FindRange
{
  /**
   * Pairs the page of a marked search match with its list of areas.
   */
  final int pageNum;
  final Vector rects;

  FindRange(int pageNum, Vector rects)
  {
    this.pageNum = pageNum;
    this.rects = rects;
  }
}
