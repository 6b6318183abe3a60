/*
 * Builds the viewer's outline entry from a PDFBox outline node at construction, turning the node's
 * destination and action into a PdfObject through PdfDocumentCore.toAction(). Child entries are
 * built lazily, and each one gets the same document.
 */
package com.tf.thinkdroid.pdf.pdf;

import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;

import java.io.IOException;
import java.util.Vector;

/**
 * One entry of the document outline: its title, its action and, once loadChildren() has run, its
 * children (OutlineItem). The children are read again from the document on each loadChildren().
 */
public final class OutlineItem
{
  public String title;
  public PdfObject action;
  public Vector children;
  public boolean hasChildren;
  private final PdfDocumentCore document;
  private final PDOutlineItem node;

  OutlineItem(PdfDocumentCore document, PDOutlineItem node)
  {
    this.document = document;
    this.node = node;
    // A missing title becomes an empty string, so callers never see null.
    this.title = node.getTitle() != null ? node.getTitle() : "";
    PDDestination dest;

    try
    {
      dest = node.getDestination();
    }
    catch (IOException e)
    {
      dest = null;  // a destination that can't be read: the action decides
    }
    this.action = document.toAction(node.getAction(), dest);
    this.hasChildren = node.hasChildren();
  }

  public void loadChildren()
  {
    // children stays null until the first call; hasChildren tells beforehand whether there are
    // any.
    Vector items = new Vector();

    for (PDOutlineItem child : node.children())
      items.add(new OutlineItem(document, child));

    children = items;
  }
}
