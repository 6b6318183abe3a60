/*
 * Builds a PDF in which each image from imageFiles fills one page sized to that image's pixel
 * dimensions. save walks the images in order. For each one it writes a JPEG image XObject, then
 * either the content stream for the matching existing page or a new content stream and page object
 * of its own. Afterwards it writes the /Pages tree, the info object, pending objects and the
 * cross-reference data. The output is built in a PdfOutputBuffer and flushed to the file in chunks
 * by rotateOutput, so xref offsets are taken as getBaseOffset() plus the current buffer size. The
 * three id vectors and currentPage carry state between the per-image steps and the closing /Pages
 * write.
 */
package com.tf.thinkdroid.pdf.pdf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Pair;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

public final class PdfImageWriter
  extends ObjWriter
{
  /**
   * Open only during save; rotateOutput closes it after each chunk and reopens it in append mode.
   */
  private FileOutputStream outputStream = null;
  /**
   * Buffer size at the last rotation, handed to the next PdfOutputBuffer so it can continue from
   * that point.
   */
  private int streamOffset = 0;
  /**
   * JPEG quality from 0 to 100, used only when a PNG is re-encoded; JPEG files are copied byte for
   * byte.
   */
  public int jpegQuality = 100;
  
  /**
   * ImageDescription entries filled in by the caller before save; the entry at index i becomes
   * page i + 1, and a null entry aborts the save.
   */
  public Vector imageFiles = new Vector();
  /**
   * Object numbers of the image XObjects in write order; getLastImageId reads the newest one for
   * /Resources.
   */
  private Vector imageObjectIds = new Vector();
  /**
   * Object numbers of the content streams written, newest last; a newly built page links to the
   * last one.
   */
  private Vector contentObjectIds = new Vector();
  /**
   * Page object numbers in the order they become /Kids of the /Pages tree, so this order is the
   * page order.
   */
  private Vector pageObjectIds = new Vector();
  /**
   * Last existing page whose content stream was written; a new page takes its /Parent from it when
   * set.
   */
  private PageEntry currentPage;
  
  /**
   * Writes the /Pages object under the number the catalog's /Pages reference holds, listing every
   * id recorded by addPageId as a kid and their count. It fails with SyntaxException when the
   * catalog is not a dictionary or /Pages is not a reference.
   */
  private void writePagesTree()
    throws SyntaxException, IOException
  {
    // The /Pages object is recorded under the objectNumber and generation the catalog reference
    // holds.
    Object catalog = getDocument().getCatalog();
    if (!(catalog instanceof PDFDict)) {
      throw new SyntaxException("Catalog object is wrong type");
    }
    Object pagesObject = ((PDFDict)catalog).get("/Pages");
    PageObjectRef pages;
    if ((pagesObject instanceof PageObjectRef)) {
      pages = (PageObjectRef)pagesObject;
    } else {
      pages = null;
    }
    if (pages == null) {
      throw new SyntaxException("Pages object is not exist");
    }
    // The offset is recorded before any bytes of the object are written, so it points at the
    // object number.
    this.xrefEntries.add(new XRefEntry(2, pages.objectNumber, pages.generation, (int)getBaseOffset() + this.buffer.size()));
    this.buffer.writeNumber(pages.objectNumber);this.buffer.write(" ");this.buffer.writeNumber(pages.generation);this.buffer.write(" obj << /Kids [\n");
    for (int i = 0; 
        i < this.pageObjectIds.size(); 
        i++)
    {
      this.buffer.writeNumber(((Integer)this.pageObjectIds.get(i)).intValue());
      this.buffer.write(" 0 R\n");
    }
    this.buffer.write("] /Type /Pages /Count ");
    this.buffer.writeNumber(this.pageObjectIds.size());
    this.buffer.write(" >> endobj\n");
  }
  
  /**
   * Only the document core is passed on; the output stream and buffer are created later, in save.
   */
  public PdfImageWriter(PdfDocumentCore pdfDoc, String encoding)
  {
    super(pdfDoc, null);
  }
  
  /**
   * Any failure while building or checking the path is reported as a missing file rather than
   * thrown.
   */
  private static boolean imageFileExists(ImageDescription id)
  {
    try
    {
      File f = new File(id.directory, id.fileName);
      return f.exists();
    }
    catch (Exception e) {}
    return false;
  }
  
  /**
   * Checks that the image exists and fills in its mime type and size from the file header when
   * both dimensions are unknown. Failures are rethrown unchecked through sneakyThrow.
   */
  private ImageDescription prepareImage(ImageDescription id)
  {
    try
    {
      if (id == null) {
        throw new NullPointerException("It should not be null for image description");
      }
      if (!imageFileExists(id)) {
        throw new FileNotFoundException("File not found : " + id.getPath());
      }
      // Negative width and height mark the size as unknown; if only one is negative, the stored
      // values are kept.
      if ((id.width < 0) && (id.height < 0)) {
        try
        {
          BitmapFactory.Options opt = new BitmapFactory.Options();
          // Only the header is parsed and no pixels are allocated; outWidth, outHeight and
          // outMimeType receive the results.
          opt.inJustDecodeBounds = true;
          BitmapFactory.decodeFile(id.getPath(), opt);
          
          id.mimeType = opt.outMimeType;
          id.width = opt.outWidth;
          id.height = opt.outHeight;
        }
        catch (Exception decodeError)
        {
          throw decodeError;
        }
      }
      return id;
    }
    catch (Throwable t)
    {
      throw sneakyThrow(t);
    }
  }
  
  /**
   * Writes the whole file. On any failure it closes the stream, deletes the partial file and
   * rethrows the original throwable unchecked.
   */
  @Override
  public final void save(File file)
  {
    try
    {
      PdfDocument2 doc = getDocument();
      try
      {
        this.outputStream = new FileOutputStream(file);
        this.buffer = new PdfOutputBuffer(this);
        
        // The list is sized from the existing cross-reference table, and new objects are numbered
        // after that table.
        this.xrefEntries = new XRefEntryList(getXRefTable().size);
        for (int i = 0; i < this.imageFiles.size(); i++)
        {
          XRefEntryList entries = this.xrefEntries;
          if (this.imageFiles.size() <= i) {
            throw new IllegalStateException("index is " + i + " and should be < imageFiles.size()");
          }
          ImageDescription description = (ImageDescription)this.imageFiles.get(i);
          if (description == null) {
            throw new NullPointerException("It should exist image file description for index " + i);
          }
          ImageDescription image;
          try
          {
            // Ensures mimeType, width and height are known before the branch below picks PNG or
            // JPEG handling.
            image = prepareImage(description);
          }
          catch (Exception e)
          {
            throw e;
          }
          
          Pair size = new Pair(Integer.valueOf(image.width), 
            Integer.valueOf(image.height));
          byte[] data = null;
          int offset = 0;
          
          // A mime type containing "png" is decoded and re-encoded as JPEG, because the image
          // object below is always written with /DCTDecode.
          boolean imageIsPng = (image.mimeType == null) ? false : image.mimeType.contains("png");
          if (imageIsPng)
          {
            try
            {
              FileInputStream inputStream = new FileInputStream(image.getPath());
              
              Bitmap image1 = BitmapFactory.decodeStream(new BufferedInputStream(inputStream));
              
              ByteArrayOutputStream bos = new ByteArrayOutputStream();
              // offset doubles as the stream length; bos.size() equals the byte count of data.
              if (image1.compress(Bitmap.CompressFormat.JPEG, this.jpegQuality, bos))
              {
                offset = bos.size();
                data = bos.toByteArray();
              }
            }
            catch (Exception readError)
            {
              throw new IOException("Failed to read : " + image.getPath());
            }
          }
          else
          {
            // Mime types containing neither "jpeg" nor "jpg", including a null type, end the save
            // with IllegalStateException.
            boolean imageIsJpeg = (image.mimeType == null) ? false : (image.mimeType.contains("jpeg")) || (image.mimeType.contains("jpg"));
            if (!imageIsJpeg) {
              throw new IllegalStateException(
                "Invalid mime type : " + image.mimeType + "(" + image.getPath() + ")");
            }
            File s = new File(image.directory, image.fileName);
            if (!s.exists()) {
              throw new FileNotFoundException("File not found : " + image.getPath());
            }
            try
            {
              // The whole file is read into one array whose size is the file length, which is also
              // written as /Length.
              offset = (int)s.length();
              
              data = new byte[offset];
              FileInputStream inputStream = new FileInputStream(s);
              inputStream.read(data);
              inputStream.close();
            }
            catch (Exception readError)
            {
              throw new IOException("Failed to read : " + image.getPath());
            }
          }
          
          // The next free object number is the existing table size plus the new objects already
          // counted; for example, a table of size 5 with no new objects yields 5.
          int objId = getXRefTable().size + entries.numNewObjects;
          entries.add(new XRefEntry(2, objId, 
            0, (int)getBaseOffset() + this.buffer.size()));
          
          this.imageObjectIds.add(Integer.valueOf(objId));
          this.buffer.writeNumber(objId);this.buffer.write(32);this.buffer.writeNumber(0);this.buffer.write(" obj\n");this.buffer.write("<<");
          
          // Fixed to 8-bit RGB DCT data; only the width and height come from the image.
          this.buffer.write("/Type /XObject /Subtype /Image /Filter /DCTDecode /ColorSpace /DeviceRGB /BitsPerComponent 8 ");
          
          this.buffer.write("/Width ");this.buffer.writeNumber(((Integer)size.first).intValue());this.buffer.write("/Height ");this.buffer.writeNumber(((Integer)size.second).intValue());this.buffer.write("/Length ");this.buffer.writeNumber(offset);this.buffer.write(" ");this.buffer.write(">>\n");
          
          this.buffer.write("stream\n");this.buffer.write(data);this.buffer.write("\nendstream\n");this.buffer.write("endobj\n");
          
          // Flushes the image bytes to disk before the page part, so each image's data is buffered
          // only once.
          rotateOutput(file, false);
          // Images whose index has an existing page (1-based) reuse that page; any images beyond
          // the page count get a new content stream and page.
          if (getPageCount() >= i + 1)
          {
            PageEntry pageEntry = getPage(i + 1);
            this.currentPage = pageEntry;
            writeContentStream(this.currentPage, 
              this.xrefEntries);
            rotateOutput(file, false);
          }
          else
          {
            // No page left for this image: write its content stream and page object directly
            XRefEntryList xreflist = this.xrefEntries;
            // The content stream takes the next free number, and the page object that follows
            // takes the one after it.
            objId = getXRefTable().size + xreflist.numNewObjects;
            addContentId(objId);
            xreflist.add(new XRefEntry(2, objId, 
              0, (int)getBaseOffset() + this.buffer.size()));
            
            size = getImageSize(i);
            // The cm matrix scales the unit image square to the full page; for an 800×600 image
            // with i = 0 the stream is "q\n800 0 0 600 0 0 cm\n/Im0 Do\nQ\n", 31 characters long.
            String s = "q\n" + size.first + " 0 0 " + 
              size.second + " 0 0 cm\n/Im" + i + " Do\n" + 
              "Q\n";
            
            this.buffer.writeNumber(objId);this.buffer.write(32);this.buffer.writeNumber(0);this.buffer.write(" obj\n");this.buffer.write("<< /Length ");
            
            this.buffer.writeNumber(s.length());this.buffer.write(" >>\n");
            
            this.buffer.write("stream\n");this.buffer.write(s);this.buffer.write("endstream\n");this.buffer.write("endobj\n");
            
            xreflist = this.xrefEntries;
            // Reassigning objId after the add gives the page a number one past its content stream.
            objId = getXRefTable().size + xreflist.numNewObjects;
            addPageId(objId);
            xreflist.add(new XRefEntry(2, objId, 
              0, (int)getBaseOffset() + this.buffer.size()));
            
            Pair pageImageSize = getImageSize(i);
            
            this.buffer.writeNumber(objId);this.buffer.write(32);this.buffer.writeNumber(0);this.buffer.write(" obj\n");
            
            this.buffer.write("<<\n");this.buffer.write("/Type /Page");
            
            this.buffer.write("/Parent ");
            // Without an earlier existing page, the parent is the catalog's /Pages reference as
            // text.
            this.buffer.write(this.currentPage != null ? this.currentPage.pageInfo.parentRef.toString() : ((PDFDict)getDocument().getCatalog()).get("/Pages").toString());
            // Refers to the content stream written just above, which addContentId made the last
            // entry.
            this.buffer.write("\n/Contents ");this.buffer.writeNumber(((Integer)this.contentObjectIds.get(this.contentObjectIds.size() - 1)).intValue());this.buffer.write(" 0 R\n");
            
            this.buffer.write("/MediaBox ");
            this.buffer.write("[0 0 " + pageImageSize.first + " " + pageImageSize.second + "]\n");
            
            this.buffer.write("/CropBox ");
            this.buffer.write("[0 0 " + pageImageSize.first + " " + pageImageSize.second + "]\n");
            
            // The resource name /Im plus i matches the name drawn by the content stream, and it
            // maps to the image object written in this same iteration.
            this.buffer.write("/Resources << /XObject << /Im" + i + "" + "  " + getLastImageId() + " 0 R" + " >> >>" + "\n");
            
            this.buffer.write(">>\n");
            this.buffer.write("endobj\n");
            
            rotateOutput(file, false);
          }
        }
        // Runs after the loop so /Kids includes the page ids from both branches.
        writePagesTree();
        Object infoObject = doc.getInfoRef();
        PageObjectRef infoRef;
        if ((infoObject instanceof PageObjectRef))
        {
          infoRef = (PageObjectRef)infoObject;
          // The info dictionary is written only when the document's info entry is a reference.
          writeObject(infoRef, this.xrefEntries);
        }
        else
        {
          infoRef = null;
        }
        writePendingObjects(this.xrefEntries);
        int k = (int)getBaseOffset();
        // A hybrid layout writes both an xref stream and a classic table; otherwise exactly one
        // form is written.
        if (getDocument().usesHybridXRef())
        {
          // Records the offset of the xref stream first, then the offset of the table written
          // after it; the table also gets its own startxref.
          int startXref = this.buffer.size() + k;
          writeXRefStream(doc, infoRef, startXref, this.xrefEntries);
          
          this.startXRef = this.buffer.size() + k;
          writeXRefTable(doc, infoRef, this.xrefEntries);
          writeStartXRef(this.startXRef);
          // The offset after the table's startxref marks where the hybrid section begins, and the
          // final startxref points there.
          int startXref2 = k + this.buffer.size();
          
          writeHybridSection(doc, infoRef, startXref, this.startXRef);
          this.startXRef = startXref2;
        }
        else if (getDocument().usesXRefStream())
        {
          this.startXRef = k + this.buffer.size();
          writeXRefStream(doc, infoRef, this.startXRef, this.xrefEntries);
        }
        else
        {
          this.startXRef = k + this.buffer.size();
          writeXRefTable(doc, infoRef, this.xrefEntries);
        }
        // Written in all three layouts, and then rotateOutput with last set to true flushes and
        // closes without reopening.
        writeStartXRef(this.startXRef);
        rotateOutput(file, true);
      }
      catch (Throwable t)
      {
        // rotateOutput may already have closed the stream, leaving it null, so it is closed only
        // if still open.
        if (this.outputStream != null) {
          try
          {
            this.outputStream.close();
            this.outputStream = null;
          }
          catch (Throwable ignored) {}
        }
        // Removes the partly written file so a failed save leaves no truncated PDF.
        file.delete();
        throw t;
      }
      if (this.outputStream != null) {
        try
        {
          this.outputStream.close();
          this.outputStream = null;
        }
        catch (Throwable ignored) {}
      }
    }
    catch (Throwable t)
    {
      // Passes checked exceptions through even though save declares none.
      throw sneakyThrow(t);
    }
  }
  
  /**
   * Writes the buffered output to the file and, unless this is the last part,
   * reopens the file for appending with a fresh buffer.
   */
  private void rotateOutput(File f, boolean last)
    throws IOException
  {
    // Does nothing before save has set up both the buffer and the stream, or after the last
    // rotation.
    if ((this.buffer == null) || (this.outputStream == null)) {
      return;
    }
    // Taken before the buffer is closed, then passed to the replacement buffer below.
    this.streamOffset = this.buffer.size();
    PdfOutputBuffer pending = this.buffer;
    FileOutputStream target = this.outputStream;
    pending.dataStream.flush();
    pending.dataStream.close();
    pending.byteStream.flush();
    pending.byteStream.close();
    // The buffer's streams are flushed and closed first, so the byte array holds everything
    // written to them.
    target.write(pending.byteStream.toByteArray());
    target.flush();
    // Forces the chunk to storage before the stream is closed.
    target.getFD().sync();
    this.buffer = null;
    try
    {
      this.outputStream.close();
      this.outputStream = null;
    }
    catch (Throwable ignored) {}
    // In append mode the next chunk lands right after the bytes just written.
    if (!last)
    {
      this.outputStream = new FileOutputStream(f, true);
      this.buffer = new PdfOutputBuffer(this, this.streamOffset);
    }
  }
  
  private void addContentId(int objId)
  {
    this.contentObjectIds.add(Integer.valueOf(objId));
  }
  
  private void addPageId(int objId)
  {
    this.pageObjectIds.add(Integer.valueOf(objId));
  }
  
  /**
   * Records an existing page's object number and offset and adds it to the /Kids list before
   * opening the page dictionary.
   */
  @Override
  protected final void writeObjectHeader(PageEntry page)
    throws IOException
  {
    int objId = page.ref.objectNumber;
    short gen = page.ref.generation;
    this.xrefEntries.add(new XRefEntry(2, objId, gen, (int)getBaseOffset() + this.buffer.size()));
    addPageId(objId);
    this.buffer.writeNumber(objId);this.buffer.write(32);this.buffer.writeNumber(gen);this.buffer.write(" obj\n");this.buffer.write("<<\n");
  }
  
  @Override
  protected final void writePageType()
    throws IOException
  {
    this.buffer.write("/Type /Page\n");
  }
  
  @Override
  protected final void writeParent(PageEntry page)
    throws IOException
  {
    this.buffer.write("/Parent ");
    this.buffer.write(page.pageInfo.parentRef.toString());
    this.buffer.write("\n");
  }
  
  @Override
  protected final void writePageEnd()
    throws IOException
  {
    this.buffer.write(">>\n");
    this.buffer.write("endobj\n");
  }
  
  @Override
  protected final void writeLastModified(PageEntry page)
    throws IOException
  {
    if (page.getLastModified() != null)
    {
      this.buffer.write("/LastModified");
      this.buffer.write(page.getLastModified());
    }
  }
  
  @Override
  protected final void writeRotate(PageEntry page)
    throws IOException
  {
    int rotate = page.getRotate();
    if (rotate != 0)
    {
      this.buffer.write("/Rotate ");
      this.buffer.writeNumber(rotate);
    }
  }

  @Override
  protected final void writeTabs(PageEntry page)
    throws IOException
  {
    if (page.pageInfo.tabs != null)
    {
      this.buffer.write("/Tabs");
      this.buffer.write(page.pageInfo.tabs);
    }
  }

  @Override
  protected final void writeBoxColorInfo(PageEntry page)
    throws IOException
  {
    if (page.getBoxColorInfo() != null)
    {
      this.buffer.write("/BoxColorInfo");
      this.buffer.write(page.getBoxColorInfo().toString());
    }
  }

  /**
   * A reference is written as is; an inline stream is written using its own text form.
   */
  @Override
  protected final void writeContents(PageEntry page)
    throws IOException
  {
    Object contents = page.contents;
    if (contents != null) {
      if ((contents instanceof PageObjectRef))
      {
        this.buffer.write("/Contents ");
        this.buffer.write(((PageObjectRef)contents).toString());
        this.buffer.write("\n");
      }
      else if ((contents instanceof PdfStream))
      {
        this.buffer.write("/Contents");
        this.buffer.write(((PdfStream)contents).toString());
        this.buffer.write("\n");
      }
    }
  }

  /**
   * For a page whose contents are a stream, replaces the content with one drawing /Im0 at the size
   * of image pageNumber - 1, under the stream's first reference. The superclass method then runs
   * for every page.
   */
  @Override
  protected final void writeContentStream(PageEntry page, XRefEntryList xref)
    throws IOException
  {
    Object contents = page.contents;
    if ((contents != null) && (!(contents instanceof PageObjectRef)))
    {
      if ((contents instanceof PdfStream))
      {
        // The first element of the stream is cast to a reference and supplies the object number
        // and generation.
        int objId = ((PageObjectRef)((PdfStream)contents).get(0)).objectNumber;
        short gen = ((PageObjectRef)((PdfStream)contents).get(0)).generation;
        
        Pair pageImageSize = getImageSize(page.pageNumber - 1);
        
        // The fixed name /Im0 matches the one writeResources declares for this page.
        String content = "q\n" + pageImageSize.first + " 0 0 " + 
          pageImageSize.second + " 0 0 cm\n" + "/Im" + "0" + " Do\n" + 
          "Q\n";
        
        xref.add(new XRefEntry(2, objId, gen, (int)getBaseOffset() + this.buffer.size()));
        addContentId(objId);
        this.buffer.writeNumber(objId);this.buffer.write(32);this.buffer.writeNumber(gen);this.buffer.write(" obj\n");this.buffer.write("<< /Length ");
        
        this.buffer.writeNumber(content.length());this.buffer.write(" >>\n");
        this.buffer.write("stream\n");this.buffer.write(content);this.buffer.write("endstream\n");this.buffer.write("endobj\n");
      }
    }
    super.writeContentStream(page, xref);
  }
  
  /**
   * i is 0-based, so a page looks up its image at pageNumber - 1. The size is read from the file
   * header only when both dimensions are unknown, and the result is also stored back into the
   * description.
   */
  private Pair getImageSize(int i)
  {
    ImageDescription id = (ImageDescription)this.imageFiles.get(i);
    if (id == null) {
      throw new NullPointerException("It should not be null for image description (" + i + ")");
    }
    if ((id.width < 0) && (id.height < 0)) {
      try
      {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(id.getPath(), opt);
        
        id.width = opt.outWidth;
        id.height = opt.outHeight;
      }
      catch (Exception decodeError)
      {
        throw decodeError;
      }
    }
    return new Pair(Integer.valueOf(id.width), Integer.valueOf(id.height));
  }
  
  /**
   * Must be called after at least one image was written, since it reads the last entry.
   */
  private int getLastImageId()
  {
    return ((Integer)this.imageObjectIds.get(this.imageObjectIds.size() - 1)).intValue();
  }
  
  /**
   * Maps /Im0 to the image written most recently, which is the image for the page being written.
   */
  @Override
  protected final void writeResources()
    throws IOException
  {
    this.buffer.write("/Resources << /XObject << /Im" + 0 + "" + "  " + getLastImageId() + " 0 R" + " >> >>");
  }
  
  @Override
  protected final void writeGroup(PageEntry page)
    throws IOException
  {
    if (page.getGroup() != null)
    {
      this.buffer.write("/Group");
      this.buffer.write(page.getGroup().toString());
    }
  }

  @Override
  protected final void writePieceInfo(PageEntry page)
    throws IOException
  {
    if (page.getPieceInfo() != null)
    {
      this.buffer.write("/PieceInfo");
      this.buffer.write(page.getPieceInfo().toString());
    }
  }

  @Override
  protected final void writeMetadata(PageEntry page)
    throws IOException
  {
    PdfObject metadata = page.getMetadata();
    if (((Object)metadata instanceof PageObjectRef))
    {
      this.buffer.write("/Metadata ");
      this.buffer.write(((PageObjectRef)(Object)metadata).toString());
    }
  }

  /**
   * The page box is set to the image's pixel size in PDF units, from the origin.
   */
  @Override
  protected final void writeMediaBox(PageEntry page)
    throws IOException
  {
    Pair sizePair = getImageSize(page.pageNumber - 1);
    
    this.buffer.write("/MediaBox ");
    this.buffer.write("[0 0 " + sizePair.first + " " + sizePair.second + "]\n");
  }
  
  @Override
  protected final void writeCropBox(PageEntry page)
    throws IOException
  {
    Pair sizePair = getImageSize(page.pageNumber - 1);
    
    this.buffer.write("/CropBox ");
    this.buffer.write("[0 0 " + sizePair.first + " " + sizePair.second + "]\n");
  }

  @Override
  protected final void writeStructParents(PageEntry page)
    throws IOException
  {
    if (page.hasStructParents())
    {
      this.buffer.write("/StructParents ");
      this.buffer.writeNumber(page.pageInfo.structParents);
    }
  }

  // Rethrows a checked exception without declaring it.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown)
    throws T
  {
    // Generic type inference makes T unchecked, so the cast compiles and the throwable escapes
    // without being declared; the return type lets callers write "throw sneakyThrow(t)".
    throw (T)thrown;
  }
}
