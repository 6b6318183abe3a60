package com.tf.thinkdroid.common.dex.pdf;

/**
 * A PDF document being written (the PDF library loaded by PdfFactory gives it).
 */
public interface PdfDocument2 {

  public void open();

  public void close();

  public boolean isOpen();

  /**
   * The library's own document object.
   */
  public Object getDocument();
}
