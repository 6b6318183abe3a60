/*
 * Differs from ItemHandler only in isDraggable(), which always answers false, so this item can't
 * be dragged.
 */
package com.tf.thinkdroid.pdf.app;

import com.tf.thinkdroid.pdf.cpdf.PdfPageItem;

/**
 * Handles a sound comment: a tap shows its text; it stays where it is.
 */
final class Type18ItemHandler
  extends ItemHandler
{
  Type18ItemHandler(RenderInteraction interaction, RenderView view, PdfPageItem item)
  {
    super(interaction, view, item);
  }

  @Override
  boolean isDraggable()
  {
    return false;
  }
}
