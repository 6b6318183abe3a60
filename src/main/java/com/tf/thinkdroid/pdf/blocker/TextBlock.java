/*
 * Plain data of one block; contains() tests a point against either set of bounds.
 */
package com.tf.thinkdroid.pdf.blocker;

import java.util.Vector;

/**
 * A block of a page: a paragraph of text (TYPE_TEXT; lines holds its TextRun) or an image
 * (TYPE_IMAGE; lines is empty). Bounds in page units, and in the reflowed layout.
 */
public final class TextBlock
{
  public static final int TYPE_TEXT = 1;
  public static final int TYPE_IMAGE = 2;

  public int type;
  public int left;
  public int top;
  public int right;
  public int bottom;
  public int reflowLeft;
  public int reflowTop;
  public int reflowRight;
  public int reflowBottom;
  public Vector lines = new Vector();

  public TextBlock(int type)
  {
    this.type = type;
  }

  /**
   * Bounds are half-open: with left 10 and right 20, x = 10 is inside and x = 20 is not, so blocks
   * that touch never both contain a point.
   */
  public boolean contains(int x, int y, boolean reflowed)
  {
    return reflowed ? x >= reflowLeft && x < reflowRight && y >= reflowTop && y < reflowBottom
                    : x >= left && x < right && y >= top && y < bottom;
  }
}
