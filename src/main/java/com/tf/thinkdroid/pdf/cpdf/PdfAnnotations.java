/*
 * Wraps a PDFBox document and turns each page's annotations into PdfPageItem objects, building a
 * fresh vector on every getItems() call. New notes and drawings are made from page units,
 * converted to PDF points and added to the page's annotation list; removal edits that list and
 * writes it back. Every change sets modified, and only a successful save() clears it.
 */
package com.tf.thinkdroid.pdf.cpdf;

import com.tf.thinkdroid.pdf.render.ViewRect;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.graphics.color.PDColor;
import org.apache.pdfbox.pdmodel.graphics.color.PDDeviceRGB;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationInk;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationMarkup;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationSquare;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationText;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDBorderStyleDictionary;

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
  /**
   * The document all methods read and change in place; pages are numbered from 1 here and from 0
   * in getPage().
   */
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

    // Walks from the end because later annotations are drawn over earlier ones; bounds are
    // half-open, so a point on the right or bottom edge misses. Each call rebuilds the items.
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
    // Page units are 1/300 inch and PDF points 1/72, and PDF y grows upward from the crop box
    // bottom: with a crop box from 0 to 792 high, x 300 and y 600 give left 72 and top 648.
    float left = crop.getLowerLeftX() + x * 72 / 300f;
    float top = crop.getUpperRightY() - y * 72 / 300f;

    // The 20-point square hangs below and to the right of the point, with its lower-left corner at
    // (left, top - 20).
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
    // Set only after the note is on the page; a failed add returns null and leaves modified as it
    // was.
    modified = true;
    return new PdfPageItem(this, pageNum, note, crop);
  }

  /**
   * Adds a drawn comment to the page: a rectangle around the points' bounds (rectangle) or the
   * line through them (free hand), in colour (ARGB) and width (points). Points are page units.
   */
  public PdfPageItem addDrawing(int pageNum, Vector points, boolean rectangle, int color, float width)
  {
    // Fewer than two points give null and change nothing.
    if (points.size() < 2)
      return null;

    PDPage page = pdf.getPage(pageNum - 1);
    PDRectangle crop = page.getCropBox();
    float[] path = new float[points.size() * 2];
    // The maxima start at -Float.MAX_VALUE, not Float.MIN_VALUE, which is the smallest positive
    // float.
    float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;

    for (int i = 0; i < points.size(); i++)
    {
      android.graphics.Point p = (android.graphics.Point) points.get(i);
      float x = crop.getLowerLeftX() + p.x * 72 / 300f;
      float y = crop.getUpperRightY() - p.y * 72 / 300f;

      path[2 * i] = x;
      path[2 * i + 1] = y;
      minX = Math.min(minX, x);
      maxX = Math.max(maxX, x);
      minY = Math.min(minY, y);
      maxY = Math.max(maxY, y);
    }

    PDAnnotationMarkup drawing;
    PDBorderStyleDictionary border = new PDBorderStyleDictionary();
    float half = width / 2;

    border.setWidth(width);
    if (rectangle)
      drawing = new PDAnnotationSquare();
    else
    {
      PDAnnotationInk ink = new PDAnnotationInk();

      // One ink stroke: the whole path as x, y pairs.
      ink.setInkList(new float[][] { path });
      drawing = ink;
    }
    // Grows the bounds by half the stroke width on each side so the stroke fits: x from 100 to 200
    // with width 4 gives x 98 and width 104.
    drawing.setRectangle(new PDRectangle(minX - half, minY - half, maxX - minX + width, maxY - minY + width));
    drawing.setBorderStyle(border);
    // Takes the RGB bytes of the ARGB colour and drops alpha: 0xFFFF8000 gives 1, about 0.5 and 0.
    drawing.setColor(new PDColor(new float[] { ((color >> 16) & 0xFF) / 255f, ((color >> 8) & 0xFF) / 255f, (color & 0xFF) / 255f },
                                 PDDeviceRGB.INSTANCE));
    drawing.setModifiedDate(Calendar.getInstance());
    // Builds the appearance from the rectangle, ink, colour and border set above, so it must come
    // after them.
    drawing.constructAppearances(pdf);
    try
    {
      page.getAnnotations().add(drawing);
    }
    catch (IOException e)
    {
      return null;
    }
    modified = true;
    return new PdfPageItem(this, pageNum, drawing, crop);
  }

  void remove(PdfPageItem item)
  {
    try
    {
      List annots = pdf.getPage(item.pageNum - 1).getAnnotations();

      // The list is changed and written back to the page with setAnnotations; modified is set
      // whether or not the item was in it.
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
    // If writing fails, the IOException reaches the caller before modified is cleared, so the
    // document still counts as changed.
    pdf.save(new File(path));
    modified = false;
  }
}
