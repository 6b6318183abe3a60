/*
 * Differs from ItemHandler only in isDraggable(), which always answers false, so this kind of item
 * can't be dragged.
 */
package com.tf.thinkdroid.pdf.app;

import com.tf.thinkdroid.pdf.cpdf.PdfPageItem;

/**
 * Handles an underline or squiggly mark: a tap opens its comment; it stays on its text.
 */
final class Type10Or11ItemHandler
  extends ItemHandler
{
  Type10Or11ItemHandler(RenderInteraction interaction, RenderView view, PdfPageItem item)
  {
    super(interaction, view, item);
  }

  @Override
  boolean isDraggable()
  {
    return false;
  }
}
