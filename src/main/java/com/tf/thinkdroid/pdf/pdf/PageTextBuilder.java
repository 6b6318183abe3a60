/*
 * Runs PDFBox's text stripper over one page and, instead of writing text out, turns each character
 * into a CharBox inside the TextLine and TextBlock objects of a PageText. A second pass over the
 * same page with ImageFinder then adds one TYPE_IMAGE block for each image drawn. The stripper's
 * callbacks drive shared state: block, line and lastChar hold the paragraph, line and character
 * being built. A line separator ends the current line, and a paragraph end, or the end of build(),
 * ends the block. Text and image blocks use the same units, so they can be compared.
 */
package com.tf.thinkdroid.pdf.pdf;

import com.tf.thinkdroid.pdf.blocker.CharBox;
import com.tf.thinkdroid.pdf.blocker.PageText;
import com.tf.thinkdroid.pdf.blocker.TextBlock;
import com.tf.thinkdroid.pdf.blocker.TextLine;
import com.tf.thinkdroid.pdf.blocker.TextRun;

import org.apache.pdfbox.contentstream.PDFGraphicsStreamEngine;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.image.PDImage;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;
import org.apache.pdfbox.util.Matrix;

import java.awt.geom.Point2D;
import java.io.IOException;
import java.io.StringWriter;
import java.util.List;

/**
 * Builds a page's PageText with PDFBox: paragraphs of text (their lines and characters, as
 * PDFTextStripper finds them) and then the images the page draws. Boxes are in page units
 * (1/UNITS_PER_INCH inch from the crop box's top-left corner).
 */
final class PageTextBuilder
  extends PDFTextStripper
{
  /**
   * Page units per inch. toUnits converts from points, of which there are 72 to an inch.
   */
  static final int UNITS_PER_INCH = 300;

  private final PageText pageText;
  private TextBlock block;
  private TextLine line;
  private CharBox lastChar;

  private PageTextBuilder(int pageNum)
    throws IOException
  {
    pageText = new PageText(pageNum);
    // Sorting by position makes lines follow where they sit on the page rather than the order in
    // which the content stream draws them.
    setSortByPosition(true);
    // Start and end page are the same, so only pageNum (counting from 1) is read.
    setStartPage(pageNum);
    setEndPage(pageNum);
  }

  static int toUnits(float points)
  {
    // For example, 36 points (half an inch) gives 150 units.
    return Math.round(points * UNITS_PER_INCH / 72f);
  }

  static PageText build(PDDocument pdf, int pageNum)
    throws IOException
  {
    PageTextBuilder builder = new PageTextBuilder(pageNum);

    // The text written to the StringWriter is thrown away; the result is built in the callbacks.
    builder.writeText(pdf, new StringWriter());
    // Closes the last paragraph so its block is added. If no block is open, this does nothing.
    builder.endBlock();
    // getPage counts from 0, so page 1 is index 0. The page is fetched once for the constructor's
    // crop box and again for processPage.
    new ImageFinder(pdf.getPage(pageNum - 1), builder.pageText).processPage(pdf.getPage(pageNum - 1));
    return builder.pageText;
  }

  @Override
  protected void writeString(String text, List<TextPosition> positions)
  {
    for (TextPosition pos : positions)
    {
      String unicode = pos.getUnicode();

      // A position without a Unicode mapping adds no box.
      if (unicode == null || unicode.isEmpty())
        continue;

      // Uses PDFTextStripper's direction-adjusted coordinates, in which y grows downward and the y
      // value is the baseline, so it becomes the bottom.
      int left = toUnits(pos.getXDirAdj());
      int right = toUnits(pos.getXDirAdj() + pos.getWidthDirAdj());
      int bottom = toUnits(pos.getYDirAdj());
      // Height is at least one point, so a glyph of zero height still gets a box. For example, a
      // baseline at 72 points with height 10 gives a top of 62 points (258 units) and a bottom of
      // 300 units.
      int top = toUnits(pos.getYDirAdj() - Math.max(pos.getHeightDir(), 1f));
      int n = unicode.length();

      // A position that holds several characters, such as a ligature, has its width split evenly;
      // for example "fi" over units 100 to 120 gives boxes 100 to 110 and 110 to 120.
      for (int i = 0; i < n; i++)
        addChar(unicode.charAt(i), left + (right - left) * i / n, top, left + (right - left) * (i + 1) / n, bottom);
    }
  }

  @Override
  protected void writeWordSeparator()
  {
    // A space is added only after a character that isn't a space, with zero width at that
    // character's right edge, so spaces are never doubled.
    if (lastChar != null && lastChar.ch != ' ')
      addChar(' ', lastChar.right, lastChar.top, lastChar.right, lastChar.bottom);
  }

  @Override
  protected void writeLineSeparator()
  {
    // Only the line is dropped; the next character starts a new TextLine in the same block.
    line = null;
  }

  @Override
  protected void writeParagraphEnd()
  {
    endBlock();
  }

  private void addChar(char ch, int left, int top, int right, int bottom)
  {
    // The first character of a paragraph opens the block with its own box and a single TextRun,
    // which holds all of the block's lines.
    if (block == null)
    {
      block = new TextBlock(TextBlock.TYPE_TEXT);
      block.left = left;
      block.top = top;
      block.right = right;
      block.bottom = bottom;
      block.lines.add(new TextRun());
    }
    if (line == null)
    {
      TextRun run = (TextRun) block.lines.lastElement();
      TextLine newLine = new TextLine();

      if (run.firstLine == null)
        run.firstLine = newLine;
      else
      {
        // Lines form a singly linked list, so the tail is found by walking from firstLine each
        // time.
        TextLine last = run.firstLine;

        while (last.next != null)
          last = last.next;
        last.next = newLine;
      }
      newLine.left = left;
      newLine.top = top;
      newLine.right = right;
      newLine.bottom = bottom;
      line = newLine;
      // lastChar is cleared so that the new line's first box becomes line.firstChar instead of
      // following the previous line's last box.
      lastChar = null;
    }

    CharBox box = new CharBox();

    box.ch = ch;
    // The reflow box of a character starts out equal to its page box.
    box.left = box.reflowLeft = left;
    box.top = box.reflowTop = top;
    box.right = box.reflowRight = right;
    box.bottom = box.reflowBottom = bottom;
    if (lastChar == null)
      line.firstChar = box;
    else
      lastChar.next = box;
    lastChar = box;

    // Line and block bounds grow to hold the box; left and top take the minimum because y grows
    // downward.
    line.left = Math.min(line.left, left);
    line.top = Math.min(line.top, top);
    line.right = Math.max(line.right, right);
    line.bottom = Math.max(line.bottom, bottom);
    block.left = Math.min(block.left, left);
    block.top = Math.min(block.top, top);
    block.right = Math.max(block.right, right);
    block.bottom = Math.max(block.bottom, bottom);
  }

  private void endBlock()
  {
    if (block != null)
    {
      // The block's reflow box is set when the block closes, from its final bounds.
      block.reflowLeft = block.left;
      block.reflowTop = block.top;
      block.reflowRight = block.right;
      block.reflowBottom = block.bottom;
      pageText.blocks.add(block);
    }
    // State is reset even when no block was open, so a paragraph end with no text leaves nothing
    // behind.
    block = null;
    line = null;
    lastChar = null;
  }

  /** Adds an image block for each image the page draws, at the place it is drawn. */
  private static final class ImageFinder
    extends PDFGraphicsStreamEngine
  {
    private final PageText pageText;
    private final PDRectangle crop;

    ImageFinder(PDPage page, PageText pageText)
    {
      super(page);
      this.pageText = pageText;
      // The crop box gives image boxes the same top-left origin as the text boxes.
      this.crop = page.getCropBox();
    }

    @Override
    public void drawImage(PDImage image)
    {
      Matrix ctm = getGraphicsState().getCurrentTransformationMatrix();
      float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;

      for (int corner = 0; corner < 4; corner++)
      {
        // An image fills the unit square of image space. The corner bits pick (0,0), (1,0), (0,1)
        // and (1,1), and the CTM maps them to page points. Taking the minimum and maximum gives
        // the bounding box even when the image is rotated or flipped.
        Point2D.Float p = ctm.transformPoint(corner & 1, corner >> 1);

        minX = Math.min(minX, p.x);
        maxX = Math.max(maxX, p.x);
        minY = Math.min(minY, p.y);
        maxY = Math.max(maxY, p.y);
      }

      TextBlock block = new TextBlock(TextBlock.TYPE_IMAGE);

      block.left = block.reflowLeft = toUnits(minX - crop.getLowerLeftX());
      block.right = block.reflowRight = toUnits(maxX - crop.getLowerLeftX());
      // y is flipped: top comes from the highest point and bottom from the lowest, both measured
      // down from the crop box's top.
      block.top = block.reflowTop = toUnits(crop.getUpperRightY() - maxY);
      block.bottom = block.reflowBottom = toUnits(crop.getUpperRightY() - minY);
      pageText.blocks.add(block);
    }

    /**
     * Path and shading operators draw nothing the builder records, so these are empty, and
     * getCurrentPoint returns the origin.
     */
    @Override public void appendRectangle(Point2D p0, Point2D p1, Point2D p2, Point2D p3) { }
    @Override public void clip(int windingRule) { }
    @Override public void moveTo(float x, float y) { }
    @Override public void lineTo(float x, float y) { }
    @Override public void curveTo(float x1, float y1, float x2, float y2, float x3, float y3) { }
    @Override public Point2D getCurrentPoint() { return new Point2D.Float(); }
    @Override public void closePath() { }
    @Override public void endPath() { }
    @Override public void strokePath() { }
    @Override public void fillPath(int windingRule) { }
    @Override public void fillAndStrokePath(int windingRule) { }
    @Override public void shadingFill(org.apache.pdfbox.cos.COSName shadingName) { }
  }
}
