/*
 * Presents a PDFBox COSArray as a model value: each element read is converted through
 * PDFDict.toValue, and the whole array is serialized through PDFDict.toPdf.
 */
package com.tf.thinkdroid.pdf.pdf;

import org.apache.pdfbox.cos.COSArray;

/**
 * An array of the document (a page's /Contents array, for one), read through PDFBox. get() answers
 * the model's values as PDFDict.get() does; toString() gives the array in PDF syntax.
 */
public final class PdfStream
  extends PdfObject
{
  final COSArray array;

  /**
   * Package-private, so only code in this package wraps arrays.
   */
  PdfStream(COSArray array)
  {
    this.array = array;
  }

  public Object get(int index)
  {
    // Valid indexes run from 0 to size() - 1 of the underlying COSArray.
    return PDFDict.toValue(array.get(index));
  }

  public int size()
  {
    return array.size();
  }

  @Override
  public int getType()
  {
    return TYPE_ARRAY;
  }

  @Override
  public String toString()
  {
    return PDFDict.toPdf(array);
  }
}
