/*
 * Wraps one OutlineItem so that callers can read its title and whether it has children; the
 * constructor keeps only the item and ignores its other arguments.
 */
package com.tf.thinkdroid.pdf.app;

import com.tf.thinkdroid.pdf.pdf.OutlineItem;

/**
 * An entry of the document outline as PDFLib.getBookmarks() lists it; its children are listed by
 * getBookmarks(this).
 */
public final class Bookmark
{
  final OutlineItem item;

  Bookmark(PDFLib lib, OutlineItem item, byte unused)
  {
    this.item = item;
  }

  public String getTitle()
  {
    return item.title;
  }

  public boolean hasChildren()
  {
    return item.hasChildren;
  }
}
