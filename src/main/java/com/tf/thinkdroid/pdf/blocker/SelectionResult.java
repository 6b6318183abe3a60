/*
 * Holds a vector of rectangles and a type; the constructor leaves action and uri null.
 */
package com.tf.thinkdroid.pdf.blocker;

import java.util.Vector;

/**
 * Selected areas of a page (ViewRect, page units). For annotations, type tells the kind
 * (TYPE_ACTION: a link with an action; TYPE_URI: a link to uri).
 */
public final class SelectionResult
{
  public static final int TYPE_AREAS = 1;
  public static final int TYPE_ACTION = 3;
  public static final int TYPE_URI = 4;

  public Vector rects;
  public int type;
  public Object action;
  public String uri;

  public SelectionResult(Vector rects, int type)
  {
    this.rects = rects;
    this.type = type;
  }
}
