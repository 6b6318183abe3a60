/*
 * Wraps a PDFBox dictionary so that the reader and the writers can read its entries as plain Java
 * values and print it again. toValue() maps each COS type to the model's type and is shared with
 * PageEntry. toPdf() and appendPdf() print a value recursively and keep indirect objects as "n g
 * R" references, so the text can go into an update that still points at the document's existing
 * objects.
 */
package com.tf.thinkdroid.pdf.pdf;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSBoolean;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSFloat;
import org.apache.pdfbox.cos.COSInteger;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSObject;
import org.apache.pdfbox.cos.COSObjectKey;
import org.apache.pdfbox.cos.COSString;

import java.util.Map;

/**
 * A dictionary of the document, read through PDFBox. get() answers the model's values: PDFDict,
 * PdfStream (arrays), PageObjectRef (indirect references), "/Name" strings for names, Integer,
 * Float, Boolean, and byte[] for strings. toString() gives the dictionary in PDF syntax.
 */
public final class PDFDict
  extends PdfObject
{
  final COSDictionary dict;

  PDFDict(COSDictionary dict)
  {
    this.dict = dict;
  }

  /** key is a PDF name with its slash, as "/Pages". */
  public Object get(String key)
  {
    // The leading slash is optional, so "/Pages" and "Pages" look up the same name. A missing key
    // gives null.
    return toValue(dict.getItem(COSName.getPDFName(key.startsWith("/") ? key.substring(1) : key)));
  }

  @Override
  public int getType()
  {
    return TYPE_DICT;
  }

  @Override
  public String toString()
  {
    return toPdf(dict);
  }

  static Object toValue(COSBase value)
  {
    if (value == null)
      return null;
    // Checked first, so an indirect reference comes back as a PageObjectRef without being
    // resolved; callers look the object up themselves.
    if (value instanceof COSObject)
      return toRef((COSObject) value);
    if (value instanceof COSDictionary)
      return new PDFDict((COSDictionary) value);
    if (value instanceof COSArray)
      return new PdfStream((COSArray) value);
    if (value instanceof COSName)
      return "/" + ((COSName) value).getName();
    if (value instanceof COSInteger)
      return Integer.valueOf(((COSInteger) value).intValue());
    if (value instanceof COSFloat)
      return Float.valueOf(((COSFloat) value).floatValue());
    if (value instanceof COSBoolean)
      return Boolean.valueOf(((COSBoolean) value).getValue());
    if (value instanceof COSString)
      return ((COSString) value).getBytes();
    // Types not listed above give null, the same as a missing key.
    return null;
  }

  static PageObjectRef toRef(COSObject obj)
  {
    COSObjectKey key = obj.getKey();

    // An object without a key gives null, which appendPdf prints as null.
    return key == null ? null : new PageObjectRef((int) key.getNumber(), key.getGeneration());
  }

  /** Writes a value in PDF syntax; indirect objects stay references. */
  static String toPdf(COSBase value)
  {
    StringBuilder sb = new StringBuilder();

    appendPdf(sb, value);
    return sb.toString();
  }

  private static void appendPdf(StringBuilder sb, COSBase value)
  {
    if (value instanceof COSObject)
    {
      PageObjectRef ref = toRef((COSObject) value);

      sb.append(ref != null ? ref.toString() : "null");
    }
    else if (value instanceof COSDictionary)
    {
      sb.append("<<");
      // Each key is followed by a space and its value, with nothing between pairs; names start
      // with '/', so the next key still stands apart. For example, /Type /Page /Count 3 prints as
      // "<</Type /Page/Count 3>>".
      for (Map.Entry<COSName, COSBase> entry : ((COSDictionary) value).entrySet())
      {
        appendPdf(sb, entry.getKey());
        sb.append(' ');
        appendPdf(sb, entry.getValue());
      }
      sb.append(">>");
    }
    else if (value instanceof COSArray)
    {
      sb.append('[');
      COSArray array = (COSArray) value;
      for (int i = 0; i < array.size(); i++)
      {
        if (i > 0)
          sb.append(' ');
        appendPdf(sb, array.get(i));
      }
      sb.append(']');
    }
    else if (value instanceof COSName)
    {
      // Name bytes outside printable ASCII, and the delimiters and '#', are written as #XX in hex,
      // as PDF name syntax requires; for example the name "A B" prints as "/A#20B".
      sb.append('/');
      for (byte b : ((COSName) value).getName().getBytes(java.nio.charset.StandardCharsets.UTF_8))
      {
        int c = b & 0xFF;

        if (c < 0x21 || c > 0x7E || "#()<>[]{}/%".indexOf(c) >= 0)
          sb.append(String.format("#%02X", c));
        else
          sb.append((char) c);
      }
    }
    else if (value instanceof COSString)
      sb.append('<').append(((COSString) value).toHexString()).append('>');
    else if (value instanceof COSInteger)
      sb.append(((COSInteger) value).longValue());
    else if (value instanceof COSFloat)
      sb.append(((COSFloat) value).floatValue());
    else if (value instanceof COSBoolean)
      sb.append(((COSBoolean) value).getValue());
    else
      sb.append("null");
  }
}
