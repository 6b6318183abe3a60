/*
 * Holds a point as two mutable ints; nothing here fixes the unit.
 */
package com.tf.thinkdroid.pdf.render;

/**
 * A place on a page or in the view: x and y (renderer units, or pixels where the view uses it).
 */
public final class PageSize
{
  public int x;
  public int y;

  public PageSize(int x, int y)
  {
    this.x = x;
    this.y = y;
  }
}
