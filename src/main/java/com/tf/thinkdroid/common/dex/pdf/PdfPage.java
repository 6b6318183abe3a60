package com.tf.thinkdroid.common.dex.pdf;

import android.graphics.Canvas;

/**
 * Writes the pages of a PdfDocument2: each page is drawn on the canvas it begins.
 */
public interface PdfPage {

  /**
   * Begins a page of the given size and placement and returns the canvas to draw it on.
   */
  public Canvas beginPage(float width, float height, float rotationZ, float rotationY, float rotationX, float locY,
      int pageWidth, int pageHeight, boolean prevClip, boolean useBitmap, float strokeScale);
}
