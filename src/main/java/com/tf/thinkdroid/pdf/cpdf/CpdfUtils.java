/*
 * Two static helpers: a runtime check that PDFBox can be loaded and a decoder for PDF string
 * bytes.
 */
package com.tf.thinkdroid.pdf.cpdf;

import java.nio.charset.StandardCharsets;

/**
 * Helpers of the editing layer, which keeps and saves annotations through PDFBox.
 */
public final class CpdfUtils
{
  private CpdfUtils()
  {
  }

  /** Whether annotations can be saved: PDFBox must be there. */
  public static boolean isSupported()
  {
    try
    {
      // Loads the class by name, so a missing library gives false instead of failing where PDFBox
      // is first used.
      Class.forName("org.apache.pdfbox.Loader");
      return true;
    }
    catch (ClassNotFoundException e)
    {
      return false;
    }
  }

  /**
   * The bytes of a PDF string as text: UTF-16BE after its byte order mark, else one character a
   * byte; null for no or empty bytes.
   */
  public static String toUriString(byte[] bytes)
  {
    if (bytes == null || bytes.length == 0)
      return null;
    // The two bytes are the UTF-16BE byte order mark and are skipped; FE FF 00 41 gives A.
    if (bytes.length >= 2 && (bytes[0] & 0xFF) == 0xFE && (bytes[1] & 0xFF) == 0xFF)
      return new String(bytes, 2, bytes.length - 2, StandardCharsets.UTF_16BE);
    return new String(bytes, StandardCharsets.ISO_8859_1);
  }
}
