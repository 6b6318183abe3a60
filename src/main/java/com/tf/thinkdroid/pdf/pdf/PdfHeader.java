/*
 * Builds a complete one-page PDF as bytes the first time getData() is called and keeps it. Each
 * entry of OBJECTS is numbered by its index plus one and its byte offset is recorded. A
 * cross-reference table and a trailer that point at those offsets follow, and callers get copies
 * of the result.
 */
package com.tf.thinkdroid.pdf.pdf;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * The bytes of the smallest document an image writer starts from: one empty page. Its page tree is
 * object 1 and the page's /Contents is an array, as PdfImageWriter expects; the writer appends an
 * update that replaces them.
 */
public final class PdfHeader
{
  /**
   * Order matters: index i becomes object i + 1, so the page tree must stay first, the catalog
   * second (/Root 2 0 R) and the info fifth (/Info 5 0 R).
   */
  private static final String[] OBJECTS = {
    "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
    "<< /Type /Catalog /Pages 1 0 R >>",
    "<< /Type /Page /Parent 1 0 R /MediaBox [0 0 612 792] /Contents [4 0 R] /Resources << >> >>",
    "<< /Length 0 >>\nstream\n\nendstream",
    "<< /Producer (PdfImageWriter) >>",
  };

  private byte[] data;

  public byte[] getData()
  {
    if (data == null)
    {
      StringBuilder sb = new StringBuilder("%PDF-1.4\n");
      int[] offsets = new int[OBJECTS.length];

      for (int i = 0; i < OBJECTS.length; i++)
      {
        // These are character counts, and they equal byte offsets because every character here is
        // a single byte in ISO-8859-1.
        offsets[i] = sb.length();
        sb.append(i + 1).append(" 0 obj\n").append(OBJECTS[i]).append("\nendobj\n");
      }

      int startXRef = sb.length();

      // The subsection starts at object 0, the required free entry, so it has OBJECTS.length + 1
      // entries; with five objects it reads "0 6".
      sb.append("xref\n0 ").append(OBJECTS.length + 1).append("\n0000000000 65535 f \n");
      for (int offset : offsets)
        sb.append(String.format(Locale.US, "%010d 00000 n \n", offset));
      sb.append("trailer\n<< /Size ").append(OBJECTS.length + 1)
        .append(" /Root 2 0 R /Info 5 0 R >>\nstartxref\n").append(startXRef).append("\n%%EOF\n");

      data = sb.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    // A copy, so a caller that appends to the array cannot change the cached header.
    return data.clone();
  }
}
