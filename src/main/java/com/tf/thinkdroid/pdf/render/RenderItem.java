/*
 * One drawable element that paints itself through the renderer it is given.
 */
package com.tf.thinkdroid.pdf.render;

/**
 * Something drawn on a page; PdfDocumentCore.getRenderItems() lists them in drawing order.
 */
public interface RenderItem
{
  void draw(PageRenderer renderer);
}
