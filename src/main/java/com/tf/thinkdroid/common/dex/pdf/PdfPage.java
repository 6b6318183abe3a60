package com.tf.thinkdroid.common.dex.pdf;

import android.graphics.Canvas;

/**
 * The page writer of an exported PDF document, as PdfFactory.createWriter() gives it.
 */
public interface PdfPage {

  /**
   * Starts a new page and answers the Canvas to draw it on. The transform's parts (width,
   * rotationZ, rotationY, rotationX, locY) set how the canvas maps onto the page; pageWidth and
   * pageHeight are the page's size; prevClip, useBitmap and strokeScale tune the drawing.
   */
  Canvas beginPage(float width, float height, float rotationZ, float rotationY, float rotationX, float locY,
      int pageWidth, int pageHeight, boolean prevClip, boolean useBitmap, float strokeScale);
}
