/*
 * Wraps one PDFBox annotation of a page for the viewer: it numbers the annotation's subtype,
 * converts its rectangle between PDF points (y up, from the lower-left) and page units, and passes
 * edits through to the annotation. Every change to contents or position calls owner.setModified(),
 * and delete() hands the item to its owner, PdfAnnotations, which takes it off the page. crop is
 * the page's crop box, whose top-left corner is the origin of the bounds.
 */
package com.tf.thinkdroid.pdf.cpdf;

import com.tf.thinkdroid.pdf.render.ViewRect;

import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationMarkup;

/**
 * An annotation of a page as the viewer handles it. getType() numbers the subtypes as the PDF
 * specification lists them, from TYPE_TEXT (1) on; bounds are in page units (1/300 inch from the
 * crop box's top-left corner). Changes go to the document and mark its annotations modified.
 */
public final class PdfPageItem
{
  public static final int TYPE_UNKNOWN = 0;
  public static final int TYPE_TEXT = 1;
  /**
   * The position in this array is the type number, because getType() returns index + 1; for
   * example "Link" at index 1 gives 2. Inserting or reordering names changes every later number.
   */
  private static final String[] SUBTYPES = {
    "Text", "Link", "FreeText", "Line", "Square", "Circle", "Polygon", "PolyLine", "Highlight",
    "Underline", "Squiggly", "StrikeOut", "Stamp", "Caret", "Ink", "Popup", "FileAttachment", "Sound",
  };

  public final int pageNum;
  final PDAnnotation annotation;
  private final PdfAnnotations owner;
  private final PDRectangle crop;

  PdfPageItem(PdfAnnotations owner, int pageNum, PDAnnotation annotation, PDRectangle crop)
  {
    this.owner = owner;
    this.pageNum = pageNum;
    this.annotation = annotation;
    this.crop = crop;
  }

  public int getType()
  {
    String subtype = annotation.getSubtype();

    for (int i = 0; i < SUBTYPES.length; i++)
    {
      if (SUBTYPES[i].equals(subtype))
        return i + 1;
    }
    // A null subtype, or one not in the list, gives 0.
    return TYPE_UNKNOWN;
  }

  /** Whether the item is a comment (a markup annotation). */
  public boolean isMarkup()
  {
    return annotation instanceof PDAnnotationMarkup;
  }

  /** Whether a tap opens the item: comments can be read, and edited where comments are allowed. */
  public boolean isInteractive()
  {
    return isMarkup();
  }

  public String getContents()
  {
    return annotation.getContents();
  }

  public void setContents(String contents)
  {
    annotation.setContents(contents);
    owner.setModified();
  }

  private static int units(float points)
  {
    // There are 72 points and 300 units to an inch; for example 72 points gives 300 units and 10
    // points gives round(41.67) = 42.
    return Math.round(points * 300 / 72f);
  }

  public ViewRect getBounds()
  {
    PDRectangle r = annotation.getRectangle();

    if (r == null)
      return new ViewRect();
    // x counts from the crop box's left edge and y is flipped, counting down from the crop box's
    // top to the annotation's top, so a rectangle whose top is at 792 in a crop box topped at 792
    // gets y 0. Width and height are rounded on their own, so right minus left can differ by a
    // unit from the rounded width.
    return new ViewRect(units(r.getLowerLeftX() - crop.getLowerLeftX()), units(crop.getUpperRightY() - r.getUpperRightY()),
                        units(r.getWidth()), units(r.getHeight()));
  }

  /** Moves the item by dx, dy page units (y down). */
  public void moveBy(int dx, int dy)
  {
    PDRectangle r = annotation.getRectangle();

    if (r == null)
      return;

    // Units go back to points, so 300 units gives 72 points. dy is subtracted because PDF y grows
    // upward while page units grow downward.
    float px = dx * 72 / 300f;
    float py = dy * 72 / 300f;

    annotation.setRectangle(new PDRectangle(r.getLowerLeftX() + px, r.getLowerLeftY() - py, r.getWidth(), r.getHeight()));
    owner.setModified();
  }

  /** Takes the item off its page. */
  public void delete()
  {
    owner.remove(this);
  }
}
