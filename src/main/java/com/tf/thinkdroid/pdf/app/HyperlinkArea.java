/*
 * Holds one link of a rendered page: its target string and the Vector of its areas, both set once
 * by the constructor and never changed.
 */
package com.tf.thinkdroid.pdf.app;

import java.util.Vector;

/**
 * A link found by PDFLib.getBitmapAndHyperlinks(): its target ("goto:<page>" or a URI) and its
 * areas (Rect) in the bitmap.
 */
public final class HyperlinkArea
{
  public final String target;
  public final Vector areas;

  HyperlinkArea(PDFLib lib, String target, Vector areas, byte unused)
  {
    this.target = target;
    this.areas = areas;
  }
}
