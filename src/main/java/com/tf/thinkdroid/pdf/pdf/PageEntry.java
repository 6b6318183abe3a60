/*
 * Reads a page dictionary into the values that ObjWriter subclasses need to write the page again.
 * Parent reference, tabs, structure parents and contents are captured at construction. The getters
 * read the other entries from the same dictionary on each call. Values pass through
 * PDFDict.toValue(), so indirect entries stay PageObjectRef.
 */
package com.tf.thinkdroid.pdf.pdf;

import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSObject;

/**
 * A page object of the document as the writer copies it: its reference, its number (from 1), the
 * entries it inherits or points at (pageInfo) and its /Contents (PageObjectRef or PdfStream).
 */
public final class PageEntry
{
  public final PageObjectRef ref;
  public final int pageNumber;
  public final PageInfo pageInfo;
  public final Object contents;
  private final COSDictionary dict;

  /** The page's /Parent, /Tabs (in PDF syntax, led by a space) and /StructParents. */
  public static final class PageInfo
  {
    public PageObjectRef parentRef;
    public String tabs;
    public int structParents;
  }

  PageEntry(PageObjectRef ref, int pageNumber, COSDictionary dict)
  {
    this.ref = ref;
    this.pageNumber = pageNumber;
    this.dict = dict;
    this.pageInfo = new PageInfo();

    COSBase parent = dict.getItem(COSName.PARENT);

    // A /Parent given directly rather than as a reference gives null.
    pageInfo.parentRef = parent instanceof COSObject ? PDFDict.toRef((COSObject) parent) : null;
    pageInfo.tabs = entry("Tabs");
    // -1 stands for a page without /StructParents; hasStructParents() tells whether the key is
    // present.
    pageInfo.structParents = dict.getInt(COSName.STRUCT_PARENTS, -1);
    contents = PDFDict.toValue(dict.getItem(COSName.CONTENTS));
  }

  private String entry(String key)
  {
    COSBase value = dict.getItem(COSName.getPDFName(key));

    // The leading space lets a writer put the value right after its key; for example /Tabs /S
    // gives " /S". The result is null when the entry is absent.
    return value == null ? null : " " + PDFDict.toPdf(value);
  }

  public String getLastModified()
  {
    return entry("LastModified");
  }

  /** The page's own /Rotate, or 0. */
  public int getRotate()
  {
    return dict.getInt(COSName.ROTATE, 0);
  }

  public Object getBoxColorInfo()
  {
    // There is no PDFBox name constant here, so the name is built from its string.
    return PDFDict.toValue(dict.getItem(COSName.getPDFName("BoxColorInfo")));
  }

  public Object getGroup()
  {
    return PDFDict.toValue(dict.getItem(COSName.GROUP));
  }

  public Object getPieceInfo()
  {
    return PDFDict.toValue(dict.getItem(COSName.PIECE_INFO));
  }

  public PdfObject getMetadata()
  {
    Object value = PDFDict.toValue(dict.getItem(COSName.METADATA));

    // Values that aren't a PdfObject, such as names or numbers, give null.
    return value instanceof PdfObject ? (PdfObject) value : null;
  }

  public boolean hasStructParents()
  {
    return dict.containsKey(COSName.STRUCT_PARENTS);
  }
}
