/*
 * Adds nothing to ItemHandler: every behaviour, dragging included, comes from the base class.
 */
package com.tf.thinkdroid.pdf.app;

import com.tf.thinkdroid.pdf.cpdf.PdfPageItem;

/**
 * Handles a note (a sticky-note comment): a tap opens it, a drag moves it where comments can be
 * edited.
 */
final class Type1ItemHandler
  extends ItemHandler
{
  Type1ItemHandler(RenderInteraction interaction, RenderView view, PdfPageItem item)
  {
    super(interaction, view, item);
  }
}
