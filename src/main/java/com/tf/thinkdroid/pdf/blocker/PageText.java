/*
 * Holds the blocks of the page numbered pageNum; blocks starts empty and can be replaced.
 */
package com.tf.thinkdroid.pdf.blocker;

import java.util.Vector;

/**
 * The blocks (TextBlock) of one page in reading order.
 */
public final class PageText
{
  public final int pageNum;
  public Vector blocks = new Vector();

  public PageText(int pageNum)
  {
    this.pageNum = pageNum;
  }
}
