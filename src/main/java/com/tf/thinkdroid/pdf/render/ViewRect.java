/*
 * A mutable rectangle stored as a corner plus a size, which can be turned into an Android Rect.
 */
package com.tf.thinkdroid.pdf.render;

import android.graphics.Rect;

/**
 * A rectangle in renderer units (1/300 inch from the page's top-left corner) or, once scaled, in
 * pixels.
 */
public final class ViewRect
{
  public int x;
  public int y;
  public int width;
  public int height;

  public ViewRect()
  {
  }

  public ViewRect(int x, int y, int width, int height)
  {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }

  public Rect toRect()
  {
    // Android Rect takes right and bottom edges, so width and height are added: (10, 20, 30, 40)
    // becomes right 40, bottom 60.
    return new Rect(x, y, x + width, y + height);
  }
}
