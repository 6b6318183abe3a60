package com.tf.thinkdroid.pdf.cpdf;

import com.tf.thinkdroid.pdf.render.ViewRect;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationText;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;

/**
 * The annotations of a document, page by page, as items the viewer shows and edits; remembers
 * whether they changed since the document was opened or saved, and saves the document with them.
 */
public final class PdfAnnotations
{
  private final PDDocument pdf;
  private boolean modified;

  public PdfAnnotations(PDDocument pdf)
  {
    this.pdf = pdf;
  }

  public boolean isModified()
  {
    return modified;
  }

  void setModified()
  {
    modified = true;
  }

  /** The annotations of page pageNum (from 1), in drawing order. */
  public Vector getItems(int pageNum)
  {
    Vector items = new Vector();
    PDPage page = pdf.getPage(pageNum - 1);

    try
    {
      for (PDAnnotation annot : page.getAnnotations())
        items.add(new PdfPageItem(this, pageNum, annot, page.getCropBox()));
    }
    catch (IOException e)
    {
      // annotations that can't be read are left out
    }
    return items;
  }

  /** The topmost annotation of the page under the point (page units), or null. */
  public PdfPageItem itemAt(int pageNum, int x, int y)
  {
    Vector items = getItems(pageNum);

    for (int i = items.size() - 1; i >= 0; i--)
    {
      PdfPageItem item = (PdfPageItem) items.get(i);
      ViewRect r = item.getBounds();

      if (x >= r.x && x < r.x + r.width && y >= r.y && y < r.y + r.height)
        return item;
    }
    return null;
  }

  /** Adds a note (a sticky-note comment) with contents at x, y (page units) of the page. */
  public PdfPageItem addNote(int pageNum, int x, int y, String contents, String author)
  {
    PDPage page = pdf.getPage(pageNum - 1);
    PDRectangle crop = page.getCropBox();
    PDAnnotationText note = new PDAnnotationText();
    float left = crop.getLowerLeftX() + x * 72 / 300f;
    float top = crop.getUpperRightY() - y * 72 / 300f;

    note.setRectangle(new PDRectangle(left, top - 20, 20, 20));
    note.setContents(contents);
    note.setTitlePopup(author);
    note.setModifiedDate(Calendar.getInstance());
    try
    {
      page.getAnnotations().add(note);
    }
    catch (IOException e)
    {
      return null;
    }
    modified = true;
    return new PdfPageItem(this, pageNum, note, crop);
  }

  void remove(PdfPageItem item)
  {
    try
    {
      List annots = pdf.getPage(item.pageNum - 1).getAnnotations();

      annots.remove(item.annotation);
      pdf.getPage(item.pageNum - 1).setAnnotations(annots);
      modified = true;
    }
    catch (IOException e)
    {
      // the page's annotations can't be read: nothing to take off
    }
  }

  /** Writes the document with its annotations to path; afterwards nothing counts as modified. */
  public void save(String path)
    throws IOException
  {
    pdf.save(new File(path));
    modified = false;
  }
}
