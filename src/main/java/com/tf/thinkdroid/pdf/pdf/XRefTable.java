/*
 * An immutable pair, created only inside this package, holding the table's /Size and the byte
 * offset where the table starts.
 */
package com.tf.thinkdroid.pdf.pdf;

/**
 * The document's cross-reference table as read: its size (the trailer's /Size) and where it starts.
 */
public final class XRefTable
{
  public final int size;
  public final long startXRef;

  XRefTable(int size, long startXRef)
  {
    this.size = size;
    this.startXRef = startXRef;
  }
}
