/*
 * Carries a go-to target as a PdfObject of type TYPE_GOTO. When only destName is set, the page
 * must be looked up by that name before the link can be followed.
 */
package com.tf.thinkdroid.pdf.pdf;

/**
 * A go-to action: either an explicit destination (source) or a named one (destName) that
 * PdfDocumentCore.findPageSource() resolves.
 */
public final class PageLink
  extends PdfObject
{
  public PageSource source;
  public String destName;

  public PageLink(PageSource source, String destName)
  {
    this.source = source;
    this.destName = destName;
  }

  @Override
  public int getType()
  {
    return TYPE_GOTO;
  }
}
