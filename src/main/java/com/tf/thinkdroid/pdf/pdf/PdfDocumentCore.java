/*
 * Opens a document from bytes, a RandomAccessFile or a path, then serves the viewer page by page.
 * Rendering is lazy: renderPage() stores one item per page, and that item draws through the shared
 * PDFRenderer only when the caller draws it. Pages are kept in most-recently-rendered order, and
 * endRendering() trims that cache. Page text comes from PageTextBuilder and is cached per page.
 * getText(), getTextRects(), reflowPage() and the selection methods all walk the same chain of
 * blocks, runs, lines and characters, so their character positions agree. Links merge the page's
 * link annotations, which toAction() turns into model actions, with web addresses found in the
 * text. close() empties every cache.
 */
package com.tf.thinkdroid.pdf.pdf;

import android.graphics.Point;

import com.lordedor.drm.DRMException;
import com.tf.thinkdroid.pdf.blocker.CharBox;
import com.tf.thinkdroid.pdf.blocker.PageText;
import com.tf.thinkdroid.pdf.blocker.SelectionQuery;
import com.tf.thinkdroid.pdf.blocker.SelectionResult;
import com.tf.thinkdroid.pdf.blocker.TextBlock;
import com.tf.thinkdroid.pdf.blocker.TextLine;
import com.tf.thinkdroid.pdf.blocker.TextRun;
import com.tf.thinkdroid.pdf.cpdf.CpdfUtils;
import com.tf.thinkdroid.pdf.cpdf.PdfAnnotations;
import com.tf.thinkdroid.pdf.render.PageDimensions;
import com.tf.thinkdroid.pdf.render.PageRenderer;
import com.tf.thinkdroid.pdf.render.RenderItem;
import com.tf.thinkdroid.pdf.render.RenderListener;
import com.tf.thinkdroid.pdf.render.RenderSettings;
import com.tf.thinkdroid.pdf.render.ViewRect;

import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSObjectKey;
import org.apache.pdfbox.cos.COSString;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.action.PDAction;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionGoTo;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionNamed;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionURI;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationMarkup;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDNamedDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageXYZDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An open document for the viewer: page sizes, rendering (RenderItems drawn by PDFBox), page text
 * with character boxes, search text, selection, links, the outline and the document information.
 *
 * Page numbers run from 1. Page coordinates are in page units of 1/300 inch from the top-left
 * corner of the page's crop box.
 */
public class PdfDocumentCore
  extends PdfDocument2
{
  /** Keeps the rendered items of this many pages. */
  private static final int CACHED_PAGES = 3;
  private static final Pattern WEB_ADDRESS = Pattern.compile("(?i)\\b(?:https?://|www\\.)[^\\s<>\"]+[^\\s<>\".,;:!?)]");

  /**
   * Static, so it is shared by every instance; renderPage() linkifies only when this and its own
   * linkify argument are both true.
   */
  private static boolean linkifyEnabled;

  public final RenderSettings renderSettings;
  /** The document's annotations, once it is open. */
  public PdfAnnotations annotations;
  /**
   * renderPage() reads this once at its start, so a listener swapped during a call is not seen by
   * that call.
   */
  private RenderListener renderListener;
  private PDFRenderer renderer;
  /**
   * Maps a page number to its Vector of RenderItems; endRendering() trims it using renderOrder.
   */
  private final Hashtable renderedPages = new Hashtable();
  /**
   * Page numbers ordered from least to most recently rendered.
   */
  private final Vector renderOrder = new Vector();
  /**
   * PageText per page number, kept until close().
   */
  private final Hashtable pageTexts = new Hashtable();
  /**
   * Web addresses found per page, computed once and kept until close(); endRendering() does not
   * trim these.
   */
  private final Hashtable linkifiedAreas = new Hashtable();

  /**
   * The four sizes and the flag are those of the view the document opens for; this engine lays
   * pages out lazily and needs none of them.
   */
  public PdfDocumentCore(int viewWidth, int viewHeight, int xDpi, int yDpi, boolean reflowed, RenderSettings settings)
  {
    // A null settings argument gets a default RenderSettings, so renderSettings is never null.
    this.renderSettings = settings != null ? settings : new RenderSettings();
  }

  /** Turns finding web addresses in page text into links on or off, for every document. */
  public static void setLinkifyEnabled(boolean enabled)
  {
    linkifyEnabled = enabled;
  }

  public void openData(byte[] data, String password, RenderListener listener)
    throws BadCatalogException, DRMException, DamagedException, EncryptedException
  {
    renderListener = listener;
    load(data, password);
    // The renderer and annotations are built only after load() succeeds; when load() throws, they
    // keep their earlier values.
    renderer = new PDFRenderer(pdf);
    annotations = new PdfAnnotations(pdf);
  }

  /** Whether the document's permissions let the user add and change comments. */
  public boolean isCommentAllowed()
  {
    return pdf != null && pdf.getCurrentAccessPermission().canModifyAnnotations();
  }

  /** Whether the document's permissions let the user copy its text and images. */
  public boolean isCopyAllowed()
  {
    return pdf != null && pdf.getCurrentAccessPermission().canExtractContent();
  }

  public void openFile(RandomAccessFile file, String password, RenderListener listener)
    throws BadCatalogException, DRMException, DamagedException, EncryptedException
  {
    byte[] data;

    try
    {
      // The whole file is read into memory from its start, whatever the current file pointer is;
      // its length is cast to int.
      data = new byte[(int) file.length()];
      file.seek(0);
      file.readFully(data);
    }
    catch (IOException e)
    {
      throw new DamagedException(e.getMessage());
    }
    openData(data, password, listener);
  }

  public void openPath(String path, String password, RenderListener listener)
    throws BadCatalogException, DRMException, DamagedException, EncryptedException, OpenFileException
  {
    byte[] data;

    try
    {
      File file = new File(path);
      InputStream in = new FileInputStream(file);

      try
      {
        data = new byte[(int) file.length()];
        int done = 0;

        // read() may return fewer bytes than asked, so it loops until the buffer is full or the
        // stream ends.
        for (int n; done < data.length && (n = in.read(data, done, data.length - done)) > 0;)
          done += n;
      }
      finally
      {
        in.close();
      }
    }
    catch (FileNotFoundException e)
    {
      // Both a missing file and a read failure become OpenFileException here, whereas openFile()
      // reports read failures as DamagedException.
      throw new OpenFileException(e.getMessage());
    }
    catch (IOException e)
    {
      throw new OpenFileException(e.getMessage());
    }
    openData(data, password, listener);
  }

  @Override
  public void close()
  {
    // Every per-page cache is emptied so nothing from this document carries over to a later open.
    renderedPages.clear();
    renderOrder.clear();
    pageTexts.clear();
    linkifiedAreas.clear();
    renderer = null;
    super.close();
  }

  public void setRenderListener(RenderListener listener)
  {
    renderListener = listener;
  }

  private PDPage page(int pageNum)
  {
    // Example: pageNum 1 maps to PDFBox index 0. Page 0, a number past the last page, or a closed
    // document gives null.
    return pdf != null && pageNum >= 1 && pageNum <= pdf.getNumberOfPages() ? pdf.getPage(pageNum - 1) : null;
  }

  /** The page's shown size (its crop box, turned by /Rotate) at xDpi by yDpi; null for no such page. */
  public PageDimensions getPageSize(int pageNum, int xDpi, int yDpi)
  {
    PDPage page = page(pageNum);

    if (page == null)
      return null;

    PDRectangle crop = page.getCropBox();
    boolean turned = page.getRotation() % 180 != 0;
    float width = turned ? crop.getHeight() : crop.getWidth();
    float height = turned ? crop.getWidth() : crop.getHeight();

    // Example: a 612 by 792 point crop box with /Rotate 90, at 300 by 300 dpi, is turned to 792 by
    // 612 and gives 3300 by 2550.
    return new PageDimensions(Math.round(width * xDpi / 72f), Math.round(height * yDpi / 72f));
  }

  /** The page's height in 1/100 point. */
  public int getPageHeight(int pageNum)
  {
    // At 7200 dpi one point is 100 units, so a page 792 points tall gives 79200; the page must
    // exist.
    return getPageSize(pageNum, 7200, 7200).height;
  }

  /**
   * Prepares the page's RenderItems (getRenderItems()) and tells the listener PAGE_DONE; with
   * linkify (and linkifying enabled) it also finds the web addresses in the page's text and then
   * tells LINKS_DONE. The resolutions and the view size are those the caller will draw at; the
   * items draw at any resolution.
   */
  public void renderPage(int pageNum, int xDpi, int yDpi, int xUserDpi, int yUserDpi,
                         int width, int height, boolean reflowed, boolean linkify)
  {
    RenderListener listener = renderListener;
    Vector items = (Vector) renderedPages.get(Integer.valueOf(pageNum));

    // Items are built once per page. A number with no page gets no entry, but it still goes into
    // renderOrder and still gets PAGE_DONE.
    if (items == null && page(pageNum) != null)
    {
      items = new Vector();
      // PageContentItem takes the 0-based PDFBox index.
      items.add(new PageContentItem(pageNum - 1));
      renderedPages.put(Integer.valueOf(pageNum), items);
    }
    // Removing and re-adding moves the page to the end, so renderOrder stays ordered from least to
    // most recently rendered.
    renderOrder.remove(Integer.valueOf(pageNum));
    renderOrder.add(Integer.valueOf(pageNum));

    if (listener != null)
      listener.pdfUpdate(RenderListener.PAGE_DONE, pageNum);

    if (linkify && linkifyEnabled)
    {
      // Addresses are searched once per page and reused until close(); LINKS_DONE is still sent on
      // every linkified call.
      if (!linkifiedAreas.containsKey(Integer.valueOf(pageNum)))
        linkifiedAreas.put(Integer.valueOf(pageNum), findWebAddresses(pageNum));
      if (listener != null)
        listener.pdfUpdate(RenderListener.LINKS_DONE, pageNum);
    }
  }

  /** The items renderPage() prepared for the page, in drawing order. */
  public Vector getRenderItems(int pageNum)
  {
    Vector items = (Vector) renderedPages.get(Integer.valueOf(pageNum));

    // Pages that were never rendered or were already trimmed get a fresh empty Vector, not the
    // cache.
    return items != null ? items : new Vector();
  }

  public boolean isPageCached(int pageNum)
  {
    return renderedPages.containsKey(Integer.valueOf(pageNum));
  }

  /** Ends a drawing pass: only the most recently rendered pages keep their items. */
  public void endRendering()
  {
    // The least recently rendered pages go first. Example: rendering pages 1, 2, 3 and 4 and then
    // calling endRendering() leaves 2, 3 and 4 cached.
    while (renderOrder.size() > CACHED_PAGES)
      renderedPages.remove(renderOrder.remove(0));
  }

  /** Draws the page's content through PDFBox. */
  private final class PageContentItem
    implements RenderItem
  {
    private final int pageIndex;

    PageContentItem(int pageIndex)
    {
      this.pageIndex = pageIndex;
    }

    @Override
    public void draw(PageRenderer pageRenderer)
    {
      try
      {
        // The outer renderer field is read at draw time. The IOException is rethrown unchecked
        // because draw() declares none.
        pageRenderer.drawPage(renderer, pageIndex);
      }
      catch (IOException e)
      {
        throw new IllegalStateException(e);
      }
    }
  }

  /** The page's text blocks and images; null for no such page or unreadable content. */
  public PageText getPageText(int pageNum)
  {
    PageText text = (PageText) pageTexts.get(Integer.valueOf(pageNum));

    if (text == null && page(pageNum) != null)
    {
      try
      {
        text = PageTextBuilder.build(pdf, pageNum);
        pageTexts.put(Integer.valueOf(pageNum), text);
      }
      catch (IOException e)
      {
        // A failed build is not cached, so the next call tries again.
        return null;
      }
    }
    return text;
  }

  /**
   * Lays the page's blocks out again for reading at width (page units): the characters of each
   * text block flow into lines of that width, breaking after spaces, and images keep their size,
   * one block under the other. Sets the reflow boxes of blocks and characters and returns the
   * height of the whole.
   */
  public int reflowPage(int pageNum, int width)
  {
    PageText pageText = getPageText(pageNum);
    int y = 0;

    if (pageText == null)
      return 0;

    for (Enumeration enu = pageText.blocks.elements(); enu.hasMoreElements();)
    {
      TextBlock block = (TextBlock) enu.nextElement();

      // Blocks stack from y 0 at left 0, in their list order.
      block.reflowLeft = 0;
      block.reflowTop = y;
      if (block.type == TextBlock.TYPE_IMAGE)
      {
        int w = Math.min(width, block.right - block.left);
        // Images wider than width shrink and keep their aspect. The long product keeps the
        // multiplication from overflowing, and max(1) avoids dividing by zero for a zero-width
        // block. Example: a 600 by 300 image at width 450 becomes 450 by 225.
        int h = (int) ((long) (block.bottom - block.top) * w / Math.max(1, block.right - block.left));

        block.reflowRight = w;
        block.reflowBottom = y + h;
        y += h;
      }
      else
      {
        // the characters of the block in order, and the height of a line
        Vector chars = new Vector();
        int lineHeight = 1;

        for (Enumeration runs = block.lines.elements(); runs.hasMoreElements();)
        {
          Object run = runs.nextElement();

          if (!(run instanceof TextRun))
            continue;
          for (TextLine line = ((TextRun) run).firstLine; line != null; line = line.next)
          {
            for (CharBox box = line.firstChar; box != null; box = box.next)
            {
              chars.add(box);
              lineHeight = Math.max(lineHeight, box.bottom - box.top);
            }
            // A null marks the break between two lines of the same run; no break is added between
            // runs.
            if (line.next != null && line.firstChar != null)
              chars.add(null);  // the space a line break becomes
          }
        }
        lineHeight = lineHeight * 6 / 5;

        int x = 0;
        int right = 0;

        for (int i = 0; i < chars.size(); i++)
        {
          CharBox box = (CharBox) chars.get(i);
          int w = box != null ? Math.max(box.right - box.left, 0) : lineHeight / 4;

          // a word that doesn't fit moves to the next line, as a whole when it can
          if (box != null && box.ch != ' ' && (i == 0 || chars.get(i - 1) == null || ((CharBox) chars.get(i - 1)).ch == ' '))
          {
            // At the first character of a word, the word's width up to the next space or line
            // break decides the wrap.
            int wordWidth = 0;

            for (int j = i; j < chars.size() && chars.get(j) != null && ((CharBox) chars.get(j)).ch != ' '; j++)
              wordWidth += ((CharBox) chars.get(j)).right - ((CharBox) chars.get(j)).left;
            // The x > 0 test keeps a word that already starts a line from moving again, so no
            // empty lines appear.
            if (x > 0 && x + wordWidth > width)
            {
              x = 0;
              y += lineHeight;
            }
          }
          else if (box != null && x + w > width && x > 0)
          {
            // Characters inside a word, and spaces, wrap one at a time, so a word wider than width
            // is split across lines.
            x = 0;
            y += lineHeight;
          }
          if (box != null)
          {
            // The hidden flag is cleared first, so reflowing again at another width works it out
            // afresh.
            box.flags &= ~CharBox.FLAG_HIDDEN;
            // spaces that begin a line are not shown
            if (x == 0 && box.ch == ' ')
              box.flags |= CharBox.FLAG_HIDDEN;
            box.reflowLeft = x;
            box.reflowRight = x + w;
            // The baseline sits 5/6 of the way down the line, and each character keeps its own
            // height above it. Example: y 0 and line height 30 give a bottom of 25.
            box.reflowBottom = y + lineHeight * 5 / 6;
            box.reflowTop = box.reflowBottom - (box.bottom - box.top);
          }
          x += w;
          right = Math.max(right, x);
        }
        // Adds the height of the block's last line.
        y += lineHeight;
        block.reflowRight = right;
        block.reflowBottom = y;
      }
      y += 30;  // a tenth of an inch between blocks
    }
    return y;
  }

  /**
   * The page's text: the characters of each line, a space between lines and a line feed after
   * each block, so that each character stands at the index it has among the page's characters.
   * Returns null when listener cancels.
   */
  public String getText(int pageNum, RenderListener listener)
  {
    PageText pageText = getPageText(pageNum);

    if (pageText == null)
      return null;

    StringBuilder sb = new StringBuilder();

    for (Enumeration enu = pageText.blocks.elements(); enu.hasMoreElements();)
    {
      // Cancellation is checked once per block.
      if (listener != null && listener.pdfCancelled())
        return null;

      TextBlock block = (TextBlock) enu.nextElement();

      for (int i = 0, n = block.lines.size(); i < n; i++)
      {
        Object run = block.lines.elementAt(i);

        if (!(run instanceof TextRun))
          continue;
        for (TextLine line = ((TextRun) run).firstLine; line != null; line = line.next)
        {
          sb.append(line.getText());
          // Each line gets exactly one separator: a space, or a line feed after the block's last
          // entry. getTextRects() counts the same single separator per line.
          sb.append(line.next != null || i < n - 1 ? ' ' : '\n');
        }
      }
    }
    return sb.toString();
  }

  private static ViewRect blockRect(TextBlock block, boolean reflowed)
  {
    // Reflowed boxes mean something only after reflowPage() has set them.
    return reflowed ? new ViewRect(block.reflowLeft, block.reflowTop, block.reflowRight - block.reflowLeft,
                                   block.reflowBottom - block.reflowTop)
                    : new ViewRect(block.left, block.top, block.right - block.left, block.bottom - block.top);
  }

  private static ViewRect intersect(ViewRect a, ViewRect b)
  {
    int left = Math.max(a.x, b.x);
    int top = Math.max(a.y, b.y);
    int right = Math.min(a.x + a.width, b.x + b.width);
    int bottom = Math.min(a.y + a.height, b.y + b.height);

    // Rects that only touch, or do not overlap at all, give null. Example: (0,0,10,10) and
    // (10,0,5,5) meet at x 10 and yield null.
    return right > left && bottom > top ? new ViewRect(left, top, right - left, bottom - top) : null;
  }

  private ViewRect pageRect(int pageNum)
  {
    // Measured at UNITS_PER_INCH dpi, so the rect is in the same page units as the blocks.
    PageDimensions dims = getPageSize(pageNum, PageTextBuilder.UNITS_PER_INCH, PageTextBuilder.UNITS_PER_INCH);

    return new ViewRect(0, 0, dims.width, dims.height);
  }

  private Vector imageBlocks(int pageNum)
  {
    Vector images = new Vector();
    PageText pageText = getPageText(pageNum);

    if (pageText != null)
    {
      for (Enumeration enu = pageText.blocks.elements(); enu.hasMoreElements();)
      {
        TextBlock block = (TextBlock) enu.nextElement();

        if (block.type == TextBlock.TYPE_IMAGE)
          images.add(block);
      }
    }
    return images;
  }

  /** The areas of the page's images numbered query.first to query.last; clipped to the page with clip. */
  public SelectionResult selectImages(SelectionQuery query, boolean clip, boolean reflowed, int pageNum)
  {
    Vector images = imageBlocks(pageNum);
    Vector rects = new Vector();

    // query.first and query.last count image blocks only, in block order. A negative first starts
    // at 0, and a last past the end stops at the last image.
    for (int i = Math.max(0, query.first); i <= query.last && i < images.size(); i++)
    {
      ViewRect rect = blockRect((TextBlock) images.get(i), reflowed);

      // Only page coordinates are clipped, since reflowed boxes do not lie on the page; an image
      // wholly off the page is dropped.
      if (clip && !reflowed)
        rect = intersect(rect, pageRect(pageNum));
      if (rect != null)
        rects.add(rect);
    }
    return new SelectionResult(rects, SelectionResult.TYPE_AREAS);
  }

  /** The parts of the page's images that the given areas cover; with clip only those parts, else whole images. */
  public SelectionResult selectImageAreas(Vector areas, boolean clip, boolean reflowed, int pageNum)
  {
    Vector images = imageBlocks(pageNum);
    Vector rects = new Vector();

    for (Enumeration enu = images.elements(); enu.hasMoreElements();)
    {
      ViewRect image = blockRect((TextBlock) enu.nextElement(), reflowed);

      for (Enumeration a = areas.elements(); a.hasMoreElements();)
      {
        ViewRect common = intersect(image, (ViewRect) a.nextElement());

        if (common != null)
        {
          // With clip, every covering area adds its own piece, so one image can give several
          // rects; without clip, the whole image is added once.
          rects.add(clip ? common : image);
          if (!clip)
            break;
        }
      }
    }
    return new SelectionResult(rects, SelectionResult.TYPE_AREAS);
  }

  /** For each line, the box of its characters that the given areas touch. */
  public SelectionResult selectTextAreas(Vector areas, boolean reflowed, int pageNum)
  {
    Vector rects = new Vector();
    PageText pageText = getPageText(pageNum);

    if (pageText != null)
    {
      for (Enumeration enu = pageText.blocks.elements(); enu.hasMoreElements();)
      {
        TextBlock block = (TextBlock) enu.nextElement();

        for (Enumeration runs = block.lines.elements(); runs.hasMoreElements();)
        {
          Object run = runs.nextElement();

          if (!(run instanceof TextRun))
            continue;
          for (TextLine line = ((TextRun) run).firstLine; line != null; line = line.next)
          {
            ViewRect selected = null;

            for (CharBox box = line.firstChar; box != null; box = box.next)
            {
              ViewRect charRect = charRect(box, reflowed);

              // Characters that reflow hid have no rect and cannot be selected.
              if (charRect == null)
                continue;
              for (Enumeration a = areas.elements(); a.hasMoreElements();)
              {
                if (intersect(charRect, (ViewRect) a.nextElement()) != null)
                {
                  // The line's rect grows to span every hit character, so unhit characters between
                  // them are covered too.
                  selected = selected == null ? charRect : union(selected, charRect);
                  break;
                }
              }
            }
            if (selected != null)
              rects.add(selected);
          }
        }
      }
    }
    return new SelectionResult(rects, SelectionResult.TYPE_AREAS);
  }

  private static ViewRect charRect(CharBox box, boolean reflowed)
  {
    if (reflowed)
      return (box.flags & CharBox.FLAG_HIDDEN) != 0 ? null
        : new ViewRect(box.reflowLeft, box.reflowTop, Math.max(1, box.reflowRight - box.reflowLeft),
                       box.reflowBottom - box.reflowTop);
    // The width is at least 1 so that zero-width characters can still be hit by an area.
    return new ViewRect(box.left, box.top, Math.max(1, box.right - box.left), box.bottom - box.top);
  }

  private static ViewRect union(ViewRect a, ViewRect b)
  {
    int left = Math.min(a.x, b.x);
    int top = Math.min(a.y, b.y);

    return new ViewRect(left, top, Math.max(a.x + a.width, b.x + b.width) - left,
                        Math.max(a.y + a.height, b.y + b.height) - top);
  }

  /** The image block under the point (page units), or null. */
  public TextBlock getImageAt(Point point, boolean reflowed, int pageNum)
  {
    Vector images = imageBlocks(pageNum);

    // Searched from the last block back, so where images overlap, the later one in block order
    // wins.
    for (int i = images.size() - 1; i >= 0; i--)
    {
      TextBlock block = (TextBlock) images.get(i);

      if (block.contains(point.x, point.y, reflowed))
        return block;
    }
    return null;
  }

  /** Whether a line of text lies under the point (page units). */
  public boolean hasTextAt(Point point, boolean reflowed, int pageNum)
  {
    Vector areas = new Vector();

    // A 1 by 1 area at the point hits any character box it overlaps.
    areas.add(new ViewRect(point.x, point.y, 1, 1));
    return !selectTextAreas(areas, reflowed, pageNum).rects.isEmpty();
  }

  /**
   * The page's links: TYPE_ACTION results carry a go-to or named action, TYPE_URI ones a web
   * address (links of the document and, once linkified, addresses found in the text). With
   * markupOnly, the page's markup annotations (comments, highlights) instead, as TYPE_AREAS
   * results whose uri holds the annotation's text.
   */
  public Vector getAnnotations(boolean markupOnly, int pageNum)
  {
    PDPage page = page(pageNum);

    // A page that doesn't exist gives null, not an empty Vector.
    if (page == null)
      return null;

    Vector results = new Vector();

    try
    {
      PDRectangle crop = page.getCropBox();

      for (PDAnnotation annot : page.getAnnotations())
      {
        PDRectangle r = annot.getRectangle();

        if (r == null)
          continue;

        Vector rects = new Vector();

        // Turns the bottom-up annotation rectangle into top-down coordinates from the crop box's
        // top-left corner. Example: with the crop box's top at 792, an annotation whose top is at
        // 700 starts 92 points down, before conversion to units.
        rects.add(new ViewRect(PageTextBuilder.toUnits(r.getLowerLeftX() - crop.getLowerLeftX()),
                               PageTextBuilder.toUnits(crop.getUpperRightY() - r.getUpperRightY()),
                               PageTextBuilder.toUnits(r.getWidth()), PageTextBuilder.toUnits(r.getHeight())));

        if (markupOnly)
        {
          if (annot instanceof PDAnnotationMarkup)
          {
            SelectionResult result = new SelectionResult(rects, SelectionResult.TYPE_AREAS);

            result.uri = annot.getContents();
            results.add(result);
          }
        }
        else if (annot instanceof PDAnnotationLink)
        {
          PDAnnotationLink link = (PDAnnotationLink) annot;
          PdfObject action = toAction(link.getAction(), link.getDestination());

          if (action instanceof UriAction)
          {
            SelectionResult result = new SelectionResult(rects, SelectionResult.TYPE_URI);

            // A URI link whose address converts to null is dropped.
            result.uri = CpdfUtils.toUriString(((UriAction) action).uri);
            if (result.uri != null)
              results.add(result);
          }
          else
          {
            // Every other link is kept as an action, including one with no usable target.
            SelectionResult result = new SelectionResult(rects, SelectionResult.TYPE_ACTION);

            result.action = action;
            results.add(result);
          }
        }
      }
    }
    catch (IOException e)
    {
      // annotations that can't be read are left out
    }

    Vector found = (Vector) linkifiedAreas.get(Integer.valueOf(pageNum));

    // Found addresses are appended after the annotations, and only when links are asked for.
    if (found != null && !markupOnly)
      results.addAll(found);
    return results;
  }

  /**
   * The areas (ViewRect, page units), one a line, of the characters start (included) to end
   * (excluded) of the page's text as getText() gives it.
   */
  public Vector getTextRects(int pageNum, int start, int end)
  {
    Vector rects = new Vector();
    PageText pageText = getPageText(pageNum);
    ViewRect lineRect = null;
    int index = 0;

    if (pageText == null)
      return rects;

    // The outer loop checks index against end only between blocks.
    for (Enumeration enu = pageText.blocks.elements(); enu.hasMoreElements() && index < end;)
    {
      TextBlock block = (TextBlock) enu.nextElement();

      for (Enumeration runs = block.lines.elements(); runs.hasMoreElements();)
      {
        Object run = runs.nextElement();

        if (!(run instanceof TextRun))
          continue;
        for (TextLine line = ((TextRun) run).firstLine; line != null; line = line.next)
        {
          // index counts every character, selected or not, so it follows getText()'s positions.
          for (CharBox box = line.firstChar; box != null; box = box.next, index++)
          {
            if (index >= start && index < end)
              lineRect = lineRect == null ? charRect(box, false) : union(lineRect, charRect(box, false));
          }
          // the separator after each line ends the line's area
          index++;
          // Example: lines "abc" and "defg" take indices 0 to 2, separator 3, then 4 to 7 and
          // separator 8, so start 3 and end 8 give one rect over d to g.
          if (lineRect != null)
            rects.add(lineRect);
          lineRect = null;
        }
      }
    }
    return rects;
  }

  /** The web addresses in the page's text as TYPE_URI results, one area per line they cover. */
  private Vector findWebAddresses(int pageNum)
  {
    Vector results = new Vector();
    String text = getText(pageNum, null);

    if (text == null)
      return results;

    Matcher m = WEB_ADDRESS.matcher(text);

    while (m.find())
    {
      SelectionResult result = new SelectionResult(getTextRects(pageNum, m.start(), m.end()), SelectionResult.TYPE_URI);
      String address = m.group();

      result.uri = address.regionMatches(true, 0, "www.", 0, 4) ? "http://" + address : address;
      results.add(result);
    }
    return results;
  }

  /** The top level of the outline (OutlineItem), or null when the document has none. */
  public Vector getOutline()
  {
    PDDocumentOutline outline = pdf != null ? pdf.getDocumentCatalog().getDocumentOutline() : null;

    if (outline == null)
      return null;

    Vector items = new Vector();

    for (PDOutlineItem item : outline.children())
      items.add(new OutlineItem(this, item));
    return items;
  }

  /**
   * The model's action for a PDFBox action or destination: a PageLink, NamedAction or UriAction;
   * a PageLink with no target for anything else.
   */
  PdfObject toAction(PDAction action, PDDestination dest)
  {
    // A go-to action's destination is used only when the link gave none of its own; a failed read
    // leaves none.
    if (dest == null && action instanceof PDActionGoTo)
    {
      try
      {
        dest = ((PDActionGoTo) action).getDestination();
      }
      catch (IOException e)
      {
        dest = null;
      }
    }
    // A destination is checked before the action, so a link with both resolves to its page.
    if (dest instanceof PDPageDestination)
      return new PageLink(toPageSource((PDPageDestination) dest), null);
    if (dest instanceof PDNamedDestination)
      return new PageLink(null, ((PDNamedDestination) dest).getNamedDestination());
    if (action instanceof PDActionURI)
    {
      COSBase uri = ((PDActionURI) action).getCOSObject().getDictionaryObject(COSName.URI);

      // Only a string /URI gives a UriAction, which keeps its raw bytes.
      if (uri instanceof COSString)
        return new UriAction(((COSString) uri).getBytes());
    }
    if (action instanceof PDActionNamed)
      return new NamedAction(((PDActionNamed) action).getN());
    return new PageLink(null, null);
  }

  private PageSource toPageSource(PDPageDestination dest)
  {
    PageSource source = new PageSource();
    PDPage target = dest.getPage();

    if (target != null)
    {
      COSObjectKey key = target.getCOSObject().getKey();

      if (key != null)
        source.objectRef = new PageObjectRef((int) key.getNumber(), key.getGeneration());
    }
    // retrievePageNumber() gives -1 when the page is not in the document, which makes 0 here; a
    // destination that names its page by number then uses that number.
    source.pageNumber = dest.retrievePageNumber() + 1;
    if (source.pageNumber < 1 && dest.getPageNumber() >= 0)
      source.pageNumber = dest.getPageNumber() + 1;

    if (dest instanceof PDPageXYZDestination)
    {
      PDPageXYZDestination xyz = (PDPageXYZDestination) dest;
      // With no target page, an empty rectangle is used, so the coordinates stay as given.
      PDRectangle crop = target != null ? target.getCropBox() : new PDRectangle();

      // A negative left or top means the coordinate is unset, and the field keeps its default. top
      // is measured in points up from the crop box's bottom.
      if (xyz.getLeft() >= 0)
        source.left = xyz.getLeft() - crop.getLowerLeftX();
      if (xyz.getTop() >= 0)
      {
        source.top = xyz.getTop() - crop.getLowerLeftY();
        source.hasTop = true;
      }
    }
    return source;
  }

  /** The target of the named destination, or null. */
  public PageSource findPageSource(String destName)
  {
    try
    {
      PDPageDestination dest = pdf.getDocumentCatalog().findNamedDestinationPage(new PDNamedDestination(destName));

      return dest != null ? toPageSource(dest) : null;
    }
    catch (IOException e)
    {
      // A read failure gives null, just as a missing name does.
      return null;
    }
  }

  /** The number (from 1) of the page object ref; 1 when no page has that reference. */
  public int resolvePageNumber(PageObjectRef ref)
  {
    // Compares object number and generation page by page; an empty or closed document also gives
    // 1.
    for (int i = 0, n = getPageCount(); i < n; i++)
    {
      COSObjectKey key = pdf.getPage(i).getCOSObject().getKey();

      if (key != null && key.getNumber() == ref.objectNumber && key.getGeneration() == ref.generation)
        return i + 1;
    }
    return 1;
  }

  /** A text entry of the document information (PDFLib.PROP_*), or null. */
  public String getInfo(String key)
  {
    // Null when the document is closed, or when the entry is missing or is not a string.
    return pdf != null ? pdf.getDocumentInformation().getCOSObject().getString(key) : null;
  }

  /** A date entry of the document information (PDFLib.PROP_CREATIONDATE, PROP_MODDATE), or null. */
  public GregorianCalendar getInfoDate(String key)
  {
    Calendar date = pdf != null ? pdf.getDocumentInformation().getCOSObject().getDate(key) : null;

    if (date == null || date instanceof GregorianCalendar)
      return (GregorianCalendar) date;

    // Any other Calendar is copied to a GregorianCalendar for the same instant in the same time
    // zone.
    GregorianCalendar calendar = new GregorianCalendar(date.getTimeZone());

    calendar.setTimeInMillis(date.getTimeInMillis());
    return calendar;
  }
}
