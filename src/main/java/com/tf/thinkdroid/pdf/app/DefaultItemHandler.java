/*
 * Handles annotations that are not comments by refusing to be dragged and doing nothing on a tap;
 * everything else comes from ItemHandler.
 */
package com.tf.thinkdroid.pdf.app;

import com.tf.thinkdroid.pdf.cpdf.PdfPageItem;

/**
 * Handles an annotation that is no comment (a stamp of a form, a widget): it is framed while
 * touched; it neither opens nor moves.
 */
final class DefaultItemHandler
  extends ItemHandler
{
  DefaultItemHandler(RenderInteraction interaction, RenderView view, PdfPageItem item)
  {
    super(interaction, view, item);
  }

  @Override
  boolean isDraggable()
  {
    return false;
  }

  @Override
  void onTap()
  {
  }
}
