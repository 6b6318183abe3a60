/*
 * Wraps a PDFBox document parsed from an in-memory byte array and exposes what an incremental
 * writer needs: the catalog, the trailer's /Info reference, how cross-references are stored and
 * their size, the input's byte length, and pages and objects looked up by number and generation.
 * load() must succeed before the other accessors are used; close() and getPageCount() also work on
 * a closed document. close() leaves pdf null.
 */
package com.tf.thinkdroid.pdf.pdf;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSDocument;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSObject;
import org.apache.pdfbox.cos.COSObjectKey;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;

import java.io.IOException;

/**
 * A parsed document and its object model: catalog, pages, the trailer's /Info and how the
 * cross-reference data is stored. PDFBox does the parsing. PdfDocumentCore adds rendering and text
 * on top; the writers (ObjWriter) read this model to append an update.
 */
public class PdfDocument2
{
  protected PDDocument pdf;
  private long dataLength;

  /** Parses data; a refused password gives EncryptedException, bytes that are no PDF DamagedException. */
  protected final void load(byte[] data, String password)
    throws BadCatalogException, DamagedException, EncryptedException
  {
    try
    {
      // A null password is passed as the empty string, so files without a user password open
      // without one.
      pdf = Loader.loadPDF(data, password != null ? password : "");
    }
    catch (InvalidPasswordException e)
    {
      // InvalidPasswordException is a subclass of IOException, so its catch must come first or it
      // would never be reached.
      throw new EncryptedException(e.getMessage());
    }
    catch (IOException e)
    {
      throw new DamagedException(e.getMessage());
    }

    // Set only after a successful parse; getDataLength() reports it as the offset where appended
    // bytes begin.
    dataLength = data.length;

    // The trailer's /Root must resolve to a dictionary; otherwise the parsed document is closed
    // before the exception leaves, so pdf ends up null.
    if (!(pdf.getDocument().getTrailer().getDictionaryObject(COSName.ROOT) instanceof COSDictionary))
    {
      close();
      throw new BadCatalogException();
    }
  }

  public void close()
  {
    if (pdf != null)
    {
      try
      {
        pdf.close();
      }
      catch (IOException e)
      {
        // nothing left to release
      }
      // Cleared even when closing fails, so a second close() does nothing and getPageCount() then
      // gives 0.
      pdf = null;
    }
  }

  public int getPageCount()
  {
    return pdf != null ? pdf.getNumberOfPages() : 0;
  }

  /** The length of the bytes the document was read from: where an appended update starts. */
  public long getDataLength()
  {
    return dataLength;
  }

  public Object getCatalog()
  {
    return new PDFDict(pdf.getDocumentCatalog().getCOSObject());
  }

  /** The trailer's /Info reference, or null. */
  public Object getInfoRef()
  {
    COSBase info = pdf.getDocument().getTrailer().getItem(COSName.INFO);

    // Only an indirect reference counts; an /Info written as a direct dictionary gives null, as a
    // missing one does.
    return info instanceof COSObject ? PDFDict.toRef((COSObject) info) : null;
  }

  public boolean usesXRefStream()
  {
    return pdf.getDocument().isXRefStream();
  }

  public boolean usesHybridXRef()
  {
    return pdf.getDocument().hasHybridXRef();
  }

  public XRefTable getXRefTable()
  {
    COSDocument doc = pdf.getDocument();

    // A missing /Size counts as 0; the second value is the startxref offset PDFBox read.
    return new XRefTable(doc.getTrailer().getInt(COSName.SIZE, 0), doc.getStartXref());
  }

  /** The page numbered pageNum (from 1) as the writer copies it, or null past the last page. */
  public PageEntry getPage(int pageNum)
  {
    if (pageNum < 1 || pageNum > getPageCount())
      return null;

    PDPage page = pdf.getPage(pageNum - 1);
    COSObjectKey key = page.getCOSObject().getKey();
    // Pages stored as direct objects have no key, so their entry carries a null reference.
    PageObjectRef ref = key != null ? new PageObjectRef((int) key.getNumber(), key.getGeneration()) : null;

    return new PageEntry(ref, pageNum, page.getCOSObject());
  }

  /** The dictionary of the indirect object ref, or null. */
  PDFDict getObject(PageObjectRef ref)
  {
    COSObject obj = pdf.getDocument().getObjectFromPool(new COSObjectKey(ref.objectNumber, ref.generation));
    COSBase value = obj != null ? obj.getObject() : null;

    // Anything that is missing from the pool or does not resolve to a dictionary gives null.
    return value instanceof COSDictionary ? new PDFDict((COSDictionary) value) : null;
  }
}
