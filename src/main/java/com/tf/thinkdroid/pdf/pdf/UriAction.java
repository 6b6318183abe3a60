/*
 * An action value that keeps a link target as raw PDF-string bytes; getType() reports TYPE_URI.
 */
package com.tf.thinkdroid.pdf.pdf;

/**
 * A URI action; uri holds the bytes of the PDF string (CpdfUtils.toUriString decodes them).
 */
public final class UriAction
  extends PdfObject
{
  public byte[] uri;

  public UriAction(byte[] uri)
  {
    this.uri = uri;
  }

  @Override
  public int getType()
  {
    return TYPE_URI;
  }
}
