/*
 * Base for writers that append an incremental update after the document's existing bytes. A
 * subclass writes new objects into buffer and records where each one starts in xrefEntries, as
 * getBaseOffset() plus buffer.size() at that moment. Page objects go out through
 * writeContentStream(), which calls the abstract write* hooks in a fixed order. Document objects
 * that a page refers to are queued with writeObject() and copied by writePendingObjects(). The
 * section ends with a cross-reference table, a cross-reference stream or both
 * (writeHybridSection), each with /Prev pointing at the document's own xref, followed by
 * writeStartXRef().
 */
package com.tf.thinkdroid.pdf.pdf;

import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSObject;
import org.apache.pdfbox.cos.COSObjectKey;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.Vector;

/**
 * Base of the writers that append an update to a document: the new section starts after the
 * document's bytes (getBaseOffset()), so every offset recorded in xrefEntries counts from the start
 * of the original file. Subclasses fill buffer and write the parts of each page object through the
 * write* hooks; writeContentStream() puts those parts together into the page object.
 */
public abstract class ObjWriter
{
  private final PdfDocumentCore document;
  private final String encoding;
  /**
   * A raw Vector of PageObjectRef kept in the order of queuing. Its contains() test relies on
   * PageObjectRef.equals, so each object is queued once.
   */
  private final Vector pendingObjects = new Vector();
  protected PdfOutputBuffer buffer;
  protected XRefEntryList xrefEntries;
  /**
   * The position of the last xref section in the final file, which writeStartXRef puts after
   * "startxref".
   */
  protected int startXRef;

  protected ObjWriter(PdfDocumentCore document, String encoding)
  {
    this.document = document;
    this.encoding = encoding;
  }

  public abstract void save(File file);

  protected final PdfDocument2 getDocument()
  {
    return document;
  }

  protected final XRefTable getXRefTable()
  {
    return document.getXRefTable();
  }

  /** Where the written section starts in the final file: right after the document's bytes. */
  protected final long getBaseOffset()
  {
    return document.getDataLength();
  }

  protected final int getPageCount()
  {
    return document.getPageCount();
  }

  protected final PageEntry getPage(int pageNum)
  {
    return document.getPage(pageNum);
  }

  /** The charset that strings are written in (Latin-1 unless the writer was given one). */
  final String getEncoding()
  {
    return encoding != null ? encoding : "ISO-8859-1";
  }

  protected abstract void writeObjectHeader(PageEntry page) throws IOException;
  protected abstract void writePageType() throws IOException;
  protected abstract void writeParent(PageEntry page) throws IOException;
  protected abstract void writeLastModified(PageEntry page) throws IOException;
  protected abstract void writeRotate(PageEntry page) throws IOException;
  protected abstract void writeTabs(PageEntry page) throws IOException;
  protected abstract void writeBoxColorInfo(PageEntry page) throws IOException;
  protected abstract void writeContents(PageEntry page) throws IOException;
  protected abstract void writeResources() throws IOException;
  protected abstract void writeGroup(PageEntry page) throws IOException;
  protected abstract void writePieceInfo(PageEntry page) throws IOException;
  protected abstract void writeMetadata(PageEntry page) throws IOException;
  protected abstract void writeMediaBox(PageEntry page) throws IOException;
  protected abstract void writeCropBox(PageEntry page) throws IOException;
  protected abstract void writeStructParents(PageEntry page) throws IOException;
  protected abstract void writePageEnd() throws IOException;

  /**
   * Writes the page object of page, part by part; a subclass writes the page's content stream
   * before calling this.
   */
  protected void writeContentStream(PageEntry page, XRefEntryList xref)
    throws IOException
  {
    // Header first and writePageEnd last, because they open and close the object; the line breaks
    // between groups only add whitespace, which PDF ignores.
    writeObjectHeader(page);
    writePageType();
    writeParent(page);
    writeLastModified(page);
    buffer.write("\n");
    writeMediaBox(page);
    writeCropBox(page);
    writeRotate(page);
    buffer.write("\n");
    writeResources();
    buffer.write("\n");
    writeContents(page);
    writeGroup(page);
    writeTabs(page);
    writeBoxColorInfo(page);
    writePieceInfo(page);
    writeMetadata(page);
    writeStructParents(page);
    buffer.write("\n");
    writePageEnd();
  }

  /** Queues the document's object ref to be copied into the section by writePendingObjects(). */
  protected void writeObject(PageObjectRef ref, XRefEntryList xref)
  {
    if (ref != null && !pendingObjects.contains(ref))
      pendingObjects.add(ref);
  }

  /** Copies the queued objects into the section under their own numbers. */
  protected void writePendingObjects(XRefEntryList xref)
    throws IOException
  {
    for (int i = 0; i < pendingObjects.size(); i++)
    {
      PageObjectRef ref = (PageObjectRef) pendingObjects.get(i);
      // Looks the object up in the parsed document's pool by number and generation. A missing
      // object gives null, and only dictionaries are copied, so streams and other values are left
      // out of the section.
      COSObject obj = document.pdf.getDocument()
        .getObjectFromPool(new COSObjectKey(ref.objectNumber, ref.generation));
      COSBase value = obj != null ? obj.getObject() : null;

      if (value instanceof COSDictionary)
      {
        // The offset is taken before anything is written for this object, so it points at the "n g
        // obj" header.
        xref.add(new XRefEntry(XRefEntry.IN_USE, ref.objectNumber, ref.generation,
                               (int) getBaseOffset() + buffer.size()));
        buffer.writeNumber(ref.objectNumber);
        buffer.write(" ");
        buffer.writeNumber(ref.generation);
        buffer.write(" obj\n");
        // toPdf keeps indirect values as references, so the copied dictionary still points at the
        // document's other objects.
        buffer.write(PDFDict.toPdf(value).getBytes(getEncoding()));
        buffer.write("\nendobj\n");
      }
    }
    // Clearing the queue means the next page starts empty and a later call writes nothing twice.
    pendingObjects.clear();
  }

  private String trailerEntries(PdfDocument2 doc, PageObjectRef infoRef, XRefEntryList xref)
    throws IOException
  {
    StringBuilder sb = new StringBuilder();
    COSBase root = doc.pdf.getDocument().getTrailer().getItem(org.apache.pdfbox.cos.COSName.ROOT);

    sb.append("/Size ").append(xref.getTableSize());
    // An indirect /Root is carried over from the document's trailer as a reference; a direct one
    // is left out.
    if (root instanceof COSObject)
      sb.append(" /Root ").append(PDFDict.toRef((COSObject) root));
    if (infoRef != null)
      sb.append(" /Info ").append(infoRef);
    return sb.toString();
  }

  private static Vector sorted(XRefEntryList xref)
  {
    Vector entries = new Vector(xref);

    Collections.sort(entries, new Comparator()
    {
      @Override
      public int compare(Object a, Object b)
      {
        // Sorts by ascending object number, which the subsections of writeXRefTable and the /Index
        // of writeXRefStream are built from.
        return ((XRefEntry) a).objectNumber - ((XRefEntry) b).objectNumber;
      }
    });
    return entries;
  }

  /** Writes a cross-reference table and trailer for the entries, chained to the document's own. */
  protected void writeXRefTable(PdfDocument2 doc, PageObjectRef infoRef, XRefEntryList xref)
    throws IOException
  {
    Vector entries = sorted(xref);

    // The fixed first subsection holds object 0, the head of the free list, with generation 65535.
    buffer.write("xref\n0 1\n0000000000 65535 f \n");
    for (int i = 0; i < entries.size();)
    {
      // Groups each run of consecutive object numbers into one subsection. For example, entries 5,
      // 6, 7 and 12 give "5 3" followed by three lines, then "12 1" followed by one line.
      int j = i + 1;

      while (j < entries.size() && ((XRefEntry) entries.get(j)).objectNumber
                                   == ((XRefEntry) entries.get(j - 1)).objectNumber + 1)
        j++;
      buffer.writeNumber(((XRefEntry) entries.get(i)).objectNumber);
      buffer.write(" ");
      buffer.writeNumber(j - i);
      buffer.write("\n");
      for (; i < j; i++)
      {
        XRefEntry entry = (XRefEntry) entries.get(i);

        // Each line is a 10-digit offset, a 5-digit generation, then n or f, a space and a
        // newline, which makes the fixed 20-byte lines that the format requires. Locale.US keeps
        // the digits ASCII.
        buffer.write(String.format(Locale.US, "%010d %05d %s \n", entry.offset, entry.generation,
                                   entry.type == XRefEntry.FREE ? "f" : "n"));
      }
    }
    // /Prev is the document's own startxref, so readers can follow the chain back to the earlier
    // sections.
    buffer.write("trailer\n<< " + trailerEntries(doc, infoRef, xref) + " /Prev "
                 + doc.getXRefTable().startXRef + " >>\n");
  }

  /**
   * Writes the entries as a cross-reference stream object starting at startXRef (a position in
   * the final file), chained to the document's own.
   */
  protected void writeXRefStream(PdfDocument2 doc, PageObjectRef infoRef, int startXRef, XRefEntryList xref)
    throws IOException
  {
    // The stream object takes the number after the document's objects and the new ones. Its own
    // entry, at startXRef, is added so that the stream lists itself.
    int objNum = doc.getXRefTable().size + xref.numNewObjects;

    xref.add(new XRefEntry(XRefEntry.IN_USE, objNum, 0, startXRef));

    Vector entries = sorted(xref);
    StringBuilder index = new StringBuilder();
    java.io.ByteArrayOutputStream data = new java.io.ByteArrayOutputStream();

    for (int i = 0; i < entries.size(); i++)
    {
      XRefEntry entry = (XRefEntry) entries.get(i);

      // Each entry gets its own one-object subsection in /Index, so the object numbers need not be
      // consecutive.
      index.append(entry.objectNumber).append(" 1 ");
      // Rows follow /W [1 4 2]: a type byte (0 for free, 1 for in use), a 4-byte big-endian offset
      // and a 2-byte generation. For example, an object at offset 1234 with generation 0 gives 01
      // 00 00 04 D2 00 00.
      data.write(entry.type == XRefEntry.FREE ? 0 : 1);
      for (int shift = 24; shift >= 0; shift -= 8)
        data.write(entry.offset >>> shift);
      data.write(entry.generation >>> 8);
      data.write(entry.generation);
    }

    buffer.writeNumber(objNum);
    // No /Filter is set because the data is written raw, so /Length is its plain byte count.
    buffer.write(" 0 obj\n<< /Type /XRef " + trailerEntries(doc, infoRef, xref) + " /W [1 4 2] /Index ["
                 + index.toString().trim() + "] /Prev " + doc.getXRefTable().startXRef + " /Length "
                 + data.size() + " >>\nstream\n");
    buffer.write(data.toByteArray());
    buffer.write("\nendstream\nendobj\n");
  }

  protected void writeStartXRef(int startXRef)
    throws IOException
  {
    // Readers start at the position written here, so it must be where the last xref section
    // starts.
    buffer.write("startxref\n");
    buffer.writeNumber(startXRef);
    buffer.write("\n%%EOF\n");
  }

  /**
   * Writes the last section of a hybrid file: an empty table whose trailer leads readers to the
   * classic table (/Prev) and to the stream (/XRefStm).
   */
  protected void writeHybridSection(PdfDocument2 doc, PageObjectRef infoRef, int streamStart, int tableStart)
    throws IOException
  {
    // Takes /Size and /Root from the xrefEntries field rather than from a parameter, so that field
    // must be filled before this call.
    buffer.write("xref\n0 1\n0000000000 65535 f \ntrailer\n<< " + trailerEntries(doc, infoRef, xrefEntries)
                 + " /Prev " + tableStart + " /XRefStm " + streamStart + " >>\n");
  }
}
