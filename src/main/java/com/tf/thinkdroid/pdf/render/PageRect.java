/*
 * A mutable pixel rectangle with a hit test.
 */
package com.tf.thinkdroid.pdf.render;

/**
 * Where a page lies in the view's layout, in pixels.
 */
public final class PageRect
{
  public int x;
  public int y;
  public int width;
  public int height;

  public PageRect(int x, int y, int width, int height)
  {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }

  public boolean contains(int px, int py)
  {
    // Half-open: the left and top edges are inside and the right and bottom edges are not; a zero
    // or negative size contains nothing.
    return px >= x && px < x + width && py >= y && py < y + height;
  }
}
