/*
 * The expected order is open, then for each page a beginPage on the writer and finishPage here,
 * then close; getDocument links this document to its writer.
 */
package com.tf.thinkdroid.common.dex.pdf;

/**
 * A PDF document being exported, as PdfFactory.createDocument() gives it (the writer behind it is
 * loaded by reflection): open it before the first page, close it to finish the file.
 */
public interface PdfDocument2 {

  void open();

  void close();

  boolean isOpen();

  /** The writer's own document object, for PdfFactory.createWriter(). */
  Object getDocument();

  /** Ends the page being drawn; the writer's next beginPage starts a new one. */
  void finishPage();
}
