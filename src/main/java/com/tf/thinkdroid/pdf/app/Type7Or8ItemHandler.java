/*
 * Allows dragging only when editing was true at construction and the base ItemHandler also allows
 * it; the flag never changes afterwards.
 */
package com.tf.thinkdroid.pdf.app;

import com.tf.thinkdroid.pdf.cpdf.PdfPageItem;

/**
 * Handles a polygon or polyline: a tap opens its comment; it moves only while being edited.
 */
final class Type7Or8ItemHandler
  extends ItemHandler
{
  private final boolean editing;

  Type7Or8ItemHandler(RenderInteraction interaction, RenderView view, PdfPageItem item, boolean editing)
  {
    super(interaction, view, item);
    this.editing = editing;
  }

  @Override
  boolean isDraggable()
  {
    return editing && super.isDraggable();
  }
}
