/*
 * A plain holder filled by the code that reads destinations. hasTop says whether top was given,
 * because 0 is itself a valid position.
 */
package com.tf.thinkdroid.pdf.pdf;

/**
 * The target of a go-to action: the page (by object reference, or by number when the reference is
 * unknown) and the place on it, in points from the page's top-left corner.
 */
public final class PageSource
{
  public PageObjectRef objectRef;
  public int pageNumber;
  public float left;
  public float top;
  public boolean hasTop;
}
