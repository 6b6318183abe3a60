/*
 * Wraps an in-memory byte stream so that a writer can emit PDF text and bytes while it knows the
 * absolute file offset it has reached, which cross-reference entries need.
 */
package com.tf.thinkdroid.pdf.pdf;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Collects a writer's output in memory. size() is the position reached in the writer's output:
 * the bytes written here plus the offset the buffer started at.
 */
public final class PdfOutputBuffer
{
  public final ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
  /**
   * size() counts only bytes written through this stream; bytes written straight to byteStream are
   * not counted.
   */
  public final DataOutputStream dataStream = new DataOutputStream(byteStream);
  private final ObjWriter writer;
  /**
   * Added to every size(): with startOffset 1000 and 20 bytes written, size() is 1020.
   */
  private final int startOffset;

  public PdfOutputBuffer(ObjWriter writer)
  {
    this(writer, 0);
  }

  public PdfOutputBuffer(ObjWriter writer, int startOffset)
  {
    this.writer = writer;
    this.startOffset = startOffset;
  }

  public int size()
  {
    return startOffset + dataStream.size();
  }

  public void write(String s)
    throws IOException
  {
    // ISO-8859-1 maps chars 0 to 255 one to one onto bytes, so each PDF text char stays one byte;
    // chars above 255 become '?'.
    dataStream.write(s.getBytes(StandardCharsets.ISO_8859_1));
  }

  public void write(int b)
    throws IOException
  {
    dataStream.write(b);
  }

  public void write(byte[] data)
    throws IOException
  {
    // null writes nothing instead of failing.
    if (data != null)
      dataStream.write(data);
  }

  public void writeNumber(int n)
    throws IOException
  {
    write(Integer.toString(n));
  }
}
