/*
 * Gives an app one object for opening, rendering, searching and navigating a PDF, backed by a
 * PdfDocumentCore held in pdfRender and, when a document is opened through a RenderView, by that
 * view as well. Methods that need the view do nothing or return a default (null, 0, -1, false or
 * an empty vector) while renderView is null, so a document opened without a view supports only
 * off-screen work. Off-screen rendering registers this object as the render listener: loadPage
 * starts the page render and blocks in wait() until pdfUpdate reports completion, then the caller
 * draws the returned render items scaled into a canvas or bitmap. Public rectangles and sizes are
 * in 1/100 point (7200 per inch), while the renderer and view work in 300-dpi units, so values are
 * converted by a factor of 24. Display settings such as background, color filter and zoom limits
 * live in fields and are also pushed into the view's render options whenever those exist.
 */
package com.tf.thinkdroid.pdf.app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.tf.thinkdroid.pdf.blocker.CharBox;
import com.tf.thinkdroid.pdf.blocker.PageText;
import com.tf.thinkdroid.pdf.blocker.SelectionQuery;
import com.tf.thinkdroid.pdf.blocker.SelectionResult;
import com.tf.thinkdroid.pdf.blocker.TextBlock;
import com.tf.thinkdroid.pdf.blocker.TextLine;
import com.tf.thinkdroid.pdf.blocker.TextRun;
import com.tf.thinkdroid.pdf.cpdf.CpdfUtils;
import com.tf.thinkdroid.pdf.pdf.BadCatalogException;
import com.tf.thinkdroid.pdf.pdf.BadPageNumException;
import com.lordedor.drm.DRMException;
import com.tf.thinkdroid.pdf.pdf.DamagedException;
import com.tf.thinkdroid.pdf.pdf.EncryptedException;
import com.tf.thinkdroid.pdf.pdf.OpenFileException;
import com.tf.thinkdroid.pdf.pdf.PdfHeader;
import com.tf.thinkdroid.pdf.pdf.PdfImageWriter;
import com.tf.thinkdroid.pdf.pdf.ImageDescription;
import com.tf.thinkdroid.pdf.pdf.PdfObject;
import com.tf.thinkdroid.pdf.pdf.PageLink;
import com.tf.thinkdroid.pdf.pdf.NamedAction;
import com.tf.thinkdroid.pdf.pdf.UriAction;
import com.tf.thinkdroid.pdf.pdf.OutlineItem;
import com.tf.thinkdroid.pdf.pdf.PdfDocumentCore;
import com.tf.thinkdroid.pdf.render.PageDimensions;
import com.tf.thinkdroid.pdf.render.PageRenderer;
import com.tf.thinkdroid.pdf.render.PageSize;
import com.tf.thinkdroid.pdf.render.RenderItem;
import com.tf.thinkdroid.pdf.render.RenderListener;
import com.tf.thinkdroid.pdf.render.RenderOptions;
import com.tf.thinkdroid.pdf.render.RenderSettings;
import com.tf.thinkdroid.pdf.render.ViewRect;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.text.BreakIterator;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements RenderListener so pdfRender can report render progress back to loadPage through
 * pdfUpdate.
 */
public class PDFLib implements RenderListener
{
  /**
   * Document info keys; getPropString and getPropDate pass them unchanged to pdfRender.getInfo and
   * getInfoDate.
   */
  public static final String PROP_TITLE = "Title";
  public static final String PROP_AUTHOR = "Author";
  public static final String PROP_SUBJECT = "Subject";
  public static final String PROP_KEYWORDS = "Keywords";
  public static final String PROP_CREATOR = "Creator";
  public static final String PROP_PRODUCER = "Producer";
  public static final String PROP_CREATIONDATE = "CreationDate";
  public static final String PROP_MODDATE = "ModDate";

  /**
   * Public values for setView and getViewMode; setView maps them to the view's own zoom codes and
   * alignment.
   */
  public static final int VIEW_MODE_PAGE = 1;
  public static final int VIEW_MODE_REFLOW = 2;
  public static final int VIEW_LEVEL_FIT_PAGE = 1;
  public static final int VIEW_LEVEL_FIT_WIDTH = 2;
  public static final int VIEW_LEVEL_FIT_HEIGHT = 3;
  public static final int VIEW_LEVEL_FIT_PORTRAIT = 4;
  public static final int VIEW_ALIGN_LEFT = 1;
  public static final int VIEW_ALIGN_HCENTER = 2;
  public static final int VIEW_ALIGN_RIGHT = 4;
  /**
   * Direction for canGoToReflow and goToReflow; any value other than REFLOW_NEXT scrolls backward.
   */
  public static final int REFLOW_NEXT = 1;
  public static final int REFLOW_PREV = 2;
  /**
   * Selection kinds used by createPageRects, getSelectType, mapRectsToView and select.
   */
  public static final int SELECT_NONE = 0;
  public static final int SELECT_IMAGE = 1;
  public static final int SELECT_TEXT = 2;
  /**
   * Pen modes accepted by setPenMode, which maps them to selection and draw modes on the view.
   */
  public static final int PEN_MODE_NONE = 0;
  public static final int PEN_MODE_TEXT = 1;
  public static final int PEN_MODE_DRAW = 2;
  public static final int PEN_MODE_ERASE = 3;

  /**
   * Resolution used for rendering and for ViewRect coordinates; a ViewRect value v equals
   * v*7200/300 = v*24 hundredths of a point.
   */
  private static final int USER_DPI = 300;
  /**
   * Hundredths of a point per inch; public rectangles and page sizes use this unit, so 7200 means
   * one inch.
   */
  private static final int CENTIPOINT = 72 * 100;
  /**
   * Suffix of the temporary file convertImagesToPdf writes before copying into the final file.
   */
  private static final String CONVERTED_FILE_EXT = ".pdf.convert";

  /**
   * Kept so the view receives it at openDocument and pushed to render options when changed later.
   */
  private int backgroundColor;
  private Drawable backgroundDrawable;
  private RenderView renderView;
  private int[] textSelectPopupBarButtons;
  /**
   * The open document; null before any openDocument and after closeDocument, and most methods
   * return a default in that case.
   */
  private PdfDocumentCore pdfRender;
  /**
   * ARGB color drawn over the whole page after its content; zero disables it in both view and
   * off-screen rendering.
   */
  private int colorFilter;
  /**
   * Polled by the listener in search(String, int, int); set by cancelSearch and reset at the start
   * of each such search.
   */
  boolean searchCancelled;
  private boolean animatedPageTurningEnabled = false;
  private boolean autoOrientationPageFittingEnabled = false;
  /**
   * Zoom preferences in percent; setters clamp them through validateZoomLevel, and here they are
   * only stored and returned.
   */
  private int doubleTapZoomLevel = 100;
  private int landscapeZoomLevel = 1;
  private int portraitZoomLevel = 1;
  private int minZoomLevel = 1;
  private int maxZoomLevel = 400;
  /**
   * Handshake flags for loadPage, written under this object's monitor: loadingPage is cleared by
   * pdfUpdate on completion, linkifiedPage set when link detection finishes.
   */
  private boolean loadingPage;
  private boolean linkifiedPage;
  /**
   * Pen settings are only stored and returned here; setPenMode additionally changes the view's
   * mode.
   */
  private int penColor;
  private int penMode;
  private int penWidth;

  /**
   * Takes effect at the next pdfCancelled poll of a running page search; a cancel issued before
   * search starts is lost because search resets the flag.
   */
  public void cancelSearch()
  {
    searchCancelled = true;
  }

  /**
   * Asks the view whether a screenful scroll is possible, passing true as the second argument,
   * whereas goToReflow passes false to actually scroll.
   */
  public boolean canGoToReflow(int direction)
  {
    return (renderView != null ? renderView.scrollScreenful(direction == REFLOW_NEXT, true) : false);
  }

  /**
   * Clears both the highlighted find range and the find manager, and repaints only when one of
   * them actually held something.
   */
  public void clearSearch()
  {
    if (renderView != null)
    {
      boolean needsUpdate = false;

      if (renderView.getFindRange() != null)
      {
        renderView.setFindRange(null);
        needsUpdate = true;
      }

      if (renderView.getFindManager().active)
      {
        renderView.getFindManager().clear();
        needsUpdate = true;
      }

      if (needsUpdate)
        renderView.invalidate();
    }
  }

  /**
   * When a view exists it closes the document, otherwise pdfRender is closed directly; all
   * references are then dropped so later calls fall back to their defaults.
   */
  public void closeDocument()
  {
    if (renderView != null)
      renderView.closeDoc(false);
    else if (pdfRender != null)
      pdfRender.close();

    pdfRender = null;
    renderView = null;
    backgroundDrawable = null;
  }

  /**
   * Returns rectangles in hundredths of a point, or null when there is no view, the bounds are
   * negative or reversed, the type is neither SELECT_IMAGE nor SELECT_TEXT, or the page has no
   * text.
   */
  public Vector createPageRects(final int pageNum, int lowerBound, int upperBound, int type)
  {
    Vector rects = null;

    if (renderView != null && lowerBound >= 0 && lowerBound <= upperBound)
    {
      if (type == SELECT_IMAGE)
      {
        // Image rectangles come back in 300-dpi units; a rect at x=300 with width 150 becomes left
        // 7200 and right 10800.
        SelectionQuery query = new SelectionQuery(lowerBound, upperBound);
        SelectionResult result = pdfRender.selectImages(query, false, false, pageNum);
        Enumeration enu;

        rects = new Vector(result.rects.size());

        for (enu = result.rects.elements(); enu.hasMoreElements();)
        {
          ViewRect vrect = (ViewRect) enu.nextElement();
          int left = vrect.x*CENTIPOINT/USER_DPI;
          int top = vrect.y*CENTIPOINT/USER_DPI;
          int right = (vrect.x+vrect.width)*CENTIPOINT/USER_DPI;
          int bottom = (vrect.y+vrect.height)*CENTIPOINT/USER_DPI;

          rects.add(new Rect(left, top, right, bottom));
        }
      }
      else if (type == SELECT_TEXT)
      {
        // Text rectangles are whole block bounds, converted the same way as image rectangles.
        PageText pageText = pdfRender.getPageText(pageNum);

        if (pageText != null)
        {
          Enumeration enu;
          int charNum;

          rects = new Vector();

          for (enu = pageText.blocks.elements(), charNum = 0; enu.hasMoreElements();)
          {
            TextBlock block = (TextBlock) enu.nextElement();

            // Only text blocks are counted, so lowerBound and upperBound index those blocks, not
            // characters, even though the counter is named charNum.
            if (block.type == TextBlock.TYPE_TEXT)
            {
              // The loop stops at the first text block past upperBound, so blocks after it are
              // never visited.
              if (charNum >= lowerBound)
              {
                if (charNum > upperBound)
                  break;

                int left = block.left*CENTIPOINT/USER_DPI;
                int top = block.top*CENTIPOINT/USER_DPI;
                int right = block.right*CENTIPOINT/USER_DPI;
                int bottom = block.bottom*CENTIPOINT/USER_DPI;

                rects.add(new Rect(left, top, right, bottom));
              }

              charNum++;
            }
          }
        }
      }
    }

    return rects;
  }

  /**
   * Returns the value last set, whether or not a view exists.
   */
  public int getBackgroundColor() {
    return backgroundColor;
  }

  public Drawable getBackgroundDrawable() {
    return backgroundDrawable;
  }

  /**
   * Uses JPEG quality 100.
   */
  public void convertImagesToPdf(Vector paths, String newPath)
  {
      convertImagesToPdf(paths, newPath, 100);
  }
  /**
   * Converts the images to PDF.
   *
   * @param paths    a vector of image paths
   * @param newPath  a converted PDF file path
   */
  public void convertImagesToPdf(Vector paths, String newPath, int jpegQuality)
  {
    // Null or empty arguments raise IllegalArgumentException, which the outer catch rethrows
    // unchanged like every other Throwable.
    try
    {
      if (paths == null || newPath == null)
        throw new IllegalArgumentException();

      if (paths.size() == 0 || newPath.length() == 0)
        throw new IllegalArgumentException();

      PdfDocumentCore pdfWriter = null;

      try
      {
        // The temporary file sits in the target's folder with a leading dot: for folder /sdcard
        // and base name out it is /sdcard/.out.pdf.convert.
        String[] splitNewPath = AppUtils.splitPath(newPath);
        String convertFilePath = splitNewPath[0] + File.separator + "." + splitNewPath[1] + CONVERTED_FILE_EXT;

        // The same header bytes seed the writer document and are later written at the start of the
        // output file.
        PdfHeader pdfHeader = new PdfHeader();
        RenderSettings settings = new RenderSettings();
        // A blank document with default render settings is opened on the header data so
        // PdfImageWriter has a document to write into.
        pdfWriter = new PdfDocumentCore(0, 0, 0, 0, false, settings);
        pdfWriter.openData(pdfHeader.getData(), null, null);

        File convertFile = new File(convertFilePath);

        try
        {
          PdfImageWriter imageWriter = new PdfImageWriter(pdfWriter, null);
          imageWriter.jpegQuality = jpegQuality; // controls the quality of jpeg images

          // Images are added in the order of paths, each split into folder and file name for its
          // ImageDescription.
          for (int i = 0; i < paths.size(); i++)
          {
            String[] pathParts = AppUtils.splitPath((String) paths.get(i));
            String imagePath = pathParts[0]; // folder
            String imageName = pathParts[1] + "." + pathParts[2]; // base name + extension
            ImageDescription image = new ImageDescription(imageWriter, imagePath, imageName);

            imageWriter.imageFiles.add(image);
          }

          // The writer saves to the temporary file, and the final file is then header bytes
          // followed by that file's full content.
          imageWriter.save(convertFile);

          OutputStream output = new FileOutputStream(newPath);

          output.write(pdfHeader.getData());

          InputStream input = new FileInputStream(convertFile);
          byte[] buffer = new byte[1024];

          // read returns -1 at end of file, ending the copy; each chunk is at most 1024 bytes.
          for (int len; (len = input.read(buffer)) > 0;)
            output.write(buffer, 0, len);

          input.close();
          output.close();
        }
        finally
        {
          // Runs whether or not saving succeeded, so the temporary file does not remain; a failure
          // to delete is ignored.
          if (convertFile.exists())
          {
            try  // ignore error while deleting a converted file
            {
              //noinspection ResultOfMethodCallIgnored
              convertFile.delete();
            }
            catch (Exception e2)
            {
              // ignore
            }
          }
        }
      }
      finally
      {
        // The writer document is closed only after the temporary file has been handled, including
        // when an exception is propagating.
        if (pdfWriter != null)
          pdfWriter.close();
      }
    }
    catch (Throwable t)
    {
      // checked exceptions are passed on without being declared
      throw sneakyThrow(t);
    }
  }

  /**
   * The unchecked cast lets the caller's inferred T be RuntimeException, so a checked exception is
   * thrown without a throws clause; it never returns, and the return type only lets callers write
   * throw sneakyThrow(t).
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
  {
    throw (T) thrown;
  }

  /**
   * Draws the whole page: its size is queried in hundredths of a point and used as the
   * sub-rectangle.
   */
  public void drawOnCanvas(int pageNum,
                           android.graphics.Canvas canvas,
                           int width,
                           int height)
  {
    PageDimensions dims = pdfRender.getPageSize(pageNum, CENTIPOINT, CENTIPOINT);

    drawOnCanvas(pageNum, canvas, width, height, new Rect(0, 0, dims.width, dims.height));
  }

  public void drawOnCanvas(int pageNum,
                           android.graphics.Canvas canvas,
                           int width,
                           int height,
                           boolean rightPage) {
    // Page size in hundredths of a point, the unit the sub-rectangle must use.
    PageDimensions dims = pdfRender.getPageSize(pageNum, CENTIPOINT, CENTIPOINT);
    Rect subRect;

    // A right page is the right half, from width/2 to width, so a 61200-wide page starts at 30600;
    // otherwise the whole page is drawn, not its left half.
    if (rightPage) {
      int width2 = dims.width / 2;

      subRect = new Rect(width2, 0, dims.width, dims.height);
    }
    else {
      subRect = new Rect(0, 0, dims.width, dims.height);
    }

    drawOnCanvas(pageNum, canvas, width, height, subRect);
  }

  /**
   * Draws the sub-area of the page into the canvas.
   */
  public void drawOnCanvas(int pageNum,
                           android.graphics.Canvas canvas,
                           int width,
                           int height,
                           Rect subRect)
  {
    // An empty or inverted sub-rectangle, or no open document, draws nothing and leaves the canvas
    // untouched.
    if (pdfRender == null || subRect.width() <= 0 || subRect.height() <= 0) {
      return;
    }

    // Must precede loadPage, which waits for this object's pdfUpdate to signal that rendering
    // finished.
    pdfRender.setRenderListener(this);

    Vector objects = loadPage(pageNum, width, height, false);
    // Scale is output pixels per inch: a 61200x79200 page area into 850x1100 gives
    // min(850*7200/61200, 1100*7200/79200) = 100, and the area maps to 850x1100 pixels.
    int scale = Math.min(width*CENTIPOINT/subRect.width(), height*CENTIPOINT/subRect.height());
    int left = subRect.left * scale/CENTIPOINT;
    int top = subRect.top * scale/CENTIPOINT;
    int scaledWidth = subRect.width() * scale/CENTIPOINT;
    int scaledHeight = subRect.height() * scale/CENTIPOINT;
    Paint paint = new Paint();
    paint.setAntiAlias(true);
    paint.setFilterBitmap(true);

    PageRenderer renderer = new PageRenderer(canvas, paint, null);
    RenderSettings settings = pdfRender.renderSettings;

    canvas.drawColor(settings.backgroundColor);

    try
    {
      // Shifting by the scaled sub-rectangle origin puts that origin at the canvas origin, so only
      // the chosen area lands in view.
      canvas.translate(-left, -top);
      // Items are rendered at USER_DPI and drawn at the computed scale; any Error or Exception
      // while drawing is swallowed, leaving what was drawn so far, and the filter and endRendering
      // still run.
      renderer.setup(scale, USER_DPI, 0, 0,
                new ViewRect(left, top, scaledWidth, scaledHeight), settings);

      for (int i = 0, numObjects = objects.size(); i < numObjects; i++)
        ((RenderItem) objects.elementAt(i)).draw(renderer);
    }
    catch (Error e) {}
    catch (Exception e) {}

    if (colorFilter != 0)
      canvas.drawColor(colorFilter);

    // Ends the rendering started by loadPage on every path after the early return.
    pdfRender.endRendering();
  }

  /**
   * Copies the view's current bitmap into a new one of the view's size; null without a view or
   * render options.
   */
  public Bitmap getBitmap() {
    if (renderView != null) {
      RenderState renderState = renderView.getRenderState();

      if (renderState != null && renderState.options != null) {
        // renderView has the bitmap, so copy it
        Bitmap bmp = Bitmap.createBitmap(renderView.getWidth(), renderView.getHeight(),
                                         renderState.options.bitmap.getConfig());
        android.graphics.Canvas canvas = new android.graphics.Canvas(bmp);

        canvas.drawBitmap(renderState.options.bitmap, 0, 0, null);

        return bmp;
      }
    }

    return null;
  }

  /**
   * Returns a Bitmap containing the whole page. The page is scaled to fit
   * viewWidth and viewHeight.
   *
   * If the bitmap is too large then OutOfMemoryError exception will be
   * thrown (even though the zoomed bitmap may actually fit into
   * viewWidth/viewHeight). So call getBitmap() at your own risk.
   */
  public Bitmap getBitmap(int pageNum,
                          int viewWidth,
                          int viewHeight)
  {
    // Page size in hundredths of a point, used as the sub-rectangle covering the whole page.
    PageDimensions dims = pdfRender.getPageSize(pageNum, CENTIPOINT, CENTIPOINT);

    return getBitmap(pageNum, viewWidth, viewHeight, new Rect(0, 0, dims.width, dims.height));
  }

  /**
   * Returns a Bitmap containing the subarea of the page. The page is scaled to fit
   * viewWidth and viewHeight.
   *
   * If the bitmap is too large then OutOfMemoryError exception will be
   * thrown (even though the zoomed bitmap may actually fit into
   * viewWidth/viewHeight). So call getBitmap() at your own risk.
   */
  public Bitmap getBitmap(int pageNum,
                          int viewWidth,
                          int viewHeight,
                          Rect subRect)
  {
    // Returns null rather than an empty bitmap for an empty sub-rectangle or no document.
    if (pdfRender == null || subRect.width() <= 0 || subRect.height() <= 0)
      return null;

    pdfRender.setRenderListener(this);

    Vector objects = loadPage(pageNum, viewWidth, viewHeight, false);
    // The bitmap keeps the page's aspect ratio, so it can be smaller than the view: 61200x79200
    // into 1000x1000 gives scale min(117, 90) = 90 and a 765x990 bitmap.
    int scale = Math.min(viewWidth*CENTIPOINT/subRect.width(), viewHeight*CENTIPOINT/subRect.height());
    int left = subRect.left * scale/CENTIPOINT;
    int top = subRect.top * scale/CENTIPOINT;
    int scaledWidth = subRect.width() * scale/CENTIPOINT;
    int scaledHeight = subRect.height() * scale/CENTIPOINT;
    Bitmap bmp = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.RGB_565);
    Canvas canvas = new Canvas(bmp);
    Paint paint = new Paint();
    paint.setAntiAlias(true);
    paint.setFilterBitmap(true);

    // Unlike drawOnCanvas, the renderer is given the target bitmap.
    PageRenderer renderer = new PageRenderer(canvas, paint, bmp);
    RenderSettings settings = pdfRender.renderSettings;

    canvas.drawColor(settings.backgroundColor);

    try
    {
      // Same origin shift as drawOnCanvas; drawing errors are swallowed, so a partly drawn bitmap
      // is still returned.
      canvas.translate(-left, -top);
      renderer.setup(scale, USER_DPI, 0, 0,
                new ViewRect(left, top, scaledWidth, scaledHeight), settings);

      for (int i = 0, numObjects = objects.size(); i < numObjects; i++)
        ((RenderItem) objects.elementAt(i)).draw(renderer);
    }
    catch (Error e) {}
    catch (Exception e) {}

    if (colorFilter != 0)
      canvas.drawColor(colorFilter);

    pdfRender.endRendering();

    return bmp;
  }

  // renders the whole page into a bitmap and collects its link areas into hyperlinks
  public Bitmap getBitmapAndHyperlinks(int pageNum,
                                       int viewWidth,
                                       int viewHeight,
                                       Vector hyperlinks)
  {
    // Stays null when no document is open, and the hyperlinks vector is then left unchanged.
    Bitmap bmp;

    if (pdfRender != null) {
      PageDimensions dims = pdfRender.getPageSize(pageNum, CENTIPOINT, CENTIPOINT);

      pdfRender.setRenderListener(this);
      // Called on PdfDocumentCore itself, not on pdfRender, and never turned off here.
      PdfDocumentCore.setLinkifyEnabled(true);

      // Passing true makes loadPage also wait for the link-detection signal, so the annotations
      // below include detected links.
      Vector objects = loadPage(pageNum, viewWidth, viewHeight, true);
      // Same fit-to-view scale as getBitmap, applied to the whole page, so no canvas translation
      // is needed.
      int scale = Math.min(viewWidth*CENTIPOINT/dims.width, viewHeight*CENTIPOINT/dims.height);
      int width = dims.width * scale/CENTIPOINT;
      int height = dims.height * scale/CENTIPOINT;

      bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);

      Canvas canvas = new Canvas(bmp);
      Paint paint = new Paint();
      paint.setAntiAlias(true);
      paint.setFilterBitmap(true);

      PageRenderer renderer = new PageRenderer(canvas, paint, bmp);
      RenderSettings settings = pdfRender.renderSettings;

      canvas.drawColor(settings.backgroundColor);

      try
      {
        renderer.setup(scale, USER_DPI, 0, 0, new ViewRect(0, 0, width, height), settings);

        for (int i = 0, numObjects = objects.size(); i < numObjects; i++)
          ((RenderItem) objects.elementAt(i)).draw(renderer);
      }
      catch (Error e) {}
      catch (Exception e) {}

      if (colorFilter != 0)
        canvas.drawColor(colorFilter);

      // collect link and field annotations
      Vector annots = pdfRender.getAnnotations(false, pageNum);
      if (annots != null) {
        for (Enumeration enu = annots.elements(); enu.hasMoreElements();) {
          SelectionResult annot = (SelectionResult) enu.nextElement();

          if (annot.type == 3 ||
              annot.type == 4) {
            // gather the annotation areas in bitmap coordinates
            Vector areas = new Vector();
            Enumeration enum2;

            for (enum2 = annot.rects.elements(); enum2.hasMoreElements();) {
              ViewRect rect = (ViewRect) enum2.nextElement();
              Rect rect2 = rect.toRect();

              // Annotation rects are in 300-dpi units; at scale 90 a value of 300 becomes 90
              // bitmap pixels.
              rect2.left = rect2.left * scale/USER_DPI;
              rect2.top = rect2.top * scale/USER_DPI;
              rect2.right = rect2.right * scale/USER_DPI;
              rect2.bottom = rect2.bottom * scale/USER_DPI;
              areas.add(rect2);
            }

            if (annot.type == 3) {
              // A page link whose target cannot be resolved to a page adds nothing; other action
              // kinds on type 3 are ignored.
              if (annot.action instanceof PageLink) {
                PageDescriptor pageDesc = new PageDescriptor((PageLink) annot.action, pdfRender);

                if (pageDesc.hasPageRef())
                  hyperlinks.add(new HyperlinkArea(this, "goto:" + pageDesc.getPageNumber(), areas, (byte) 0));
              }
              else if (annot.action instanceof NamedAction) {
                String actionName = ((NamedAction) annot.action).name;
                int targetPage;

                // Targets are clamped to the document: PrevPage on page 1 stays 1, NextPage on the
                // last page stays there, and unknown names target the current page.
                if (actionName.equals("FirstPage"))
                  targetPage = 1;
                else if (actionName.equals("PrevPage"))
                  targetPage = Math.max(1, pageNum - 1);
                else if (actionName.equals("NextPage"))
                  targetPage = Math.min(getTotalPages(), pageNum + 1);
                else if (actionName.equals("LastPage"))
                  targetPage = getTotalPages();
                else
                  targetPage = pageNum;

                // Links are reported as strings of the form goto:N, for example goto:5.
                hyperlinks.add(new HyperlinkArea(this, "goto:" + targetPage, areas, (byte) 0));
              }
            }
            else {
              // Type 4 annotations carry their URI directly.
              hyperlinks.add(new HyperlinkArea(this, annot.uri, areas, (byte) 0));
            }
          }
        }
      }

      // Runs only after the annotations are read, closing the rendering that loadPage started.
      pdfRender.endRendering();
    }
    else {
      bmp = null;
    }

    return bmp;
  }

  /**
   * A null root gives the top-level outline; otherwise the children of root's item; an item-less
   * root or no document gives an empty vector.
   */
  public Vector getBookmarks(Bookmark root)
  {
    Vector bookmarks = new Vector();

    if (pdfRender != null)
    {
      if (root == null)
      {
        Vector rootBookmarks = pdfRender.getOutline();

        if (rootBookmarks != null)
        {
          for (Enumeration enu = rootBookmarks.elements(); enu.hasMoreElements();)
          {
            OutlineItem item = (OutlineItem) enu.nextElement();

            bookmarks.add(new Bookmark(this, item, (byte) 0));
          }
        }
      }
      else if (root.item != null)
      {
        // Children are loaded on demand and dropped after wrapping, so each call for the same
        // bookmark loads them again.
        root.item.loadChildren();

        for (Enumeration enu = root.item.children.elements(); enu.hasMoreElements();)
        {
          OutlineItem item = (OutlineItem) enu.nextElement();

          bookmarks.add(new Bookmark(this, item, (byte) 0));
        }

        root.item.children = null;  // drop the loaded children to save memory
      }
    }

    return bookmarks;
  }

  /**
   * Returns the characters of the given page with their screen rectangles.
   *
   * This method needs to iterate through the whole page to get the
   * character coordinates. So should minimize the use of this method call.
   */
  public Vector getCharacters(int pageNum) {
    Vector chars = null;

    if (renderView != null) {
      PageText pageText = pdfRender.getPageText(pageNum);

      if (pageText != null) {
        // Reading view uses the reflowed coordinates of each box, page view the original ones.
        boolean reading = renderView.isReadingView();
        ViewRect viewRect = new ViewRect();
        Enumeration enu;
        int charNum;

        chars = new Vector();

        // Only TextRun entries contribute characters; a block with one run of lines "ab" and "c"
        // yields a, b, space, c, newline as indices 0 to 4.
        for (enu = pageText.blocks.elements(), charNum = 0; enu.hasMoreElements();) {
          TextBlock block = (TextBlock) enu.nextElement();
          Vector lines = block.lines;

          for (int i = 0, n = lines.size(); i < n; i++) {
            Object line = lines.elementAt(i);

            if (line instanceof TextRun) {
              // iterate through every character box
              for (TextLine textLine = ((TextRun) line).firstLine; textLine != null;
                   textLine = textLine.next) {
                CharBox charBox = textLine.firstChar;

                while (charBox != null) {
                  Rect screenRect = null;

                  if (reading) {
                    // boxes flagged 0x40 get no screen rect in reading view
                    if ((charBox.flags&0x40) == 0) {
                      viewRect.x = charBox.reflowLeft;
                      viewRect.y = charBox.reflowTop;
                      viewRect.width = charBox.reflowRight - charBox.reflowLeft;
                      viewRect.height = charBox.reflowBottom - charBox.reflowTop;
                      screenRect = renderView.getScreenRect(pageNum, viewRect);
                    }
                  }
                  else {
                    viewRect.x = charBox.left;
                    viewRect.y = charBox.top;
                    viewRect.width = charBox.right - charBox.left;
                    viewRect.height = charBox.bottom - charBox.top;
                    screenRect = renderView.getScreenRect(pageNum, viewRect);
                  }

                  // Separator entries added after each line carry a null rectangle, as do flagged
                  // boxes in reading view.
                  chars.add(new CharacterInfo(this, pageNum, charNum++, charBox.ch, screenRect, (byte) 0));
                  charBox = charBox.next;
                }

                // insert a space between lines
                if (textLine.next != null || i < n-1)
                  chars.add(new CharacterInfo(this, pageNum, charNum++, ' ', null, (byte) 0));
                else  // put \n char only at the end of a block
                  chars.add(new CharacterInfo(this, pageNum, charNum++, '\n', null, (byte) 0));
              }
            }
          }
        }
      }
    }

    return chars;
  }

  public int getColorFilter() {
    return colorFilter;
  }

  /**
   * Returns 0 when no view exists, which setView relies on to skip fit-page calculation.
   */
  public int getCurPage() {
    return renderView != null ? renderView.getPageNum() : 0;
  }

  public int getDoubleTapZoomLevel() {
    return doubleTapZoomLevel;
  }

  /**
   * Returns the images of the given page with their screen rectangles.
   *
   * This method needs to iterate through the whole page to get the
   * image coordinates. So should minimize the use of this method call.
   */
  public Vector getImages(int pageNum) {
    Vector images = null;

    if (renderView != null) {
      PageText pageText = pdfRender.getPageText(pageNum);

      if (pageText != null) {
        boolean reading = renderView.isReadingView();
        ViewRect viewRect = new ViewRect();
        Enumeration enu;
        int imageNum;

        images = new Vector();

        for (enu = pageText.blocks.elements(), imageNum = 0; enu.hasMoreElements();) {
          TextBlock block = (TextBlock) enu.nextElement();

          if (block.type == 2) {
            if (reading) {
              viewRect.x = block.reflowLeft;
              viewRect.y = block.reflowTop;
              viewRect.width = block.reflowRight - block.reflowLeft;
              viewRect.height = block.reflowBottom - block.reflowTop;
            }
            else {
              viewRect.x = block.left;
              viewRect.y = block.top;
              viewRect.width = block.right - block.left;
              viewRect.height = block.bottom - block.top;
            }

            // Rectangles come from block bounds, reflowed in reading view and original otherwise,
            // mapped to screen by the view.
            Rect screenRect = renderView.getScreenRect(pageNum, viewRect);

            images.add(new ImageInfo(this, pageNum, imageNum, screenRect, (byte) 0));
            imageNum++;
          }
        }
      }
    }

    return images;
  }

  public int getLandscapeZoomLevel() {
    return landscapeZoomLevel;
  }

  public int getMaxZoomLevel() {
    return maxZoomLevel;
  }

  public int getMinZoomLevel() {
    return minZoomLevel;
  }

  /**
   * Height in hundredths of a point, so a 792-point page gives 79200; 0 when no document is open.
   */
  public int getPageHeight(int pageNum)
    throws BadPageNumException {
    int height = 0;

    if (pdfRender != null) {
      try {
        PageDimensions dims = pdfRender.getPageSize(pageNum, CENTIPOINT, CENTIPOINT);

        height = dims.height;
      }
      catch (NullPointerException ne) { // catch internal NPE error
        throw new BadPageNumException();
      }
    }

    return height;
  }

  /**
   * Width in hundredths of a point, so a 612-point page gives 61200; 0 when no document is open.
   */
  public int getPageWidth(int pageNum)
    throws BadPageNumException {
    int width = 0;

    if (pdfRender != null) {
      try {
        PageDimensions dims = pdfRender.getPageSize(pageNum, CENTIPOINT, CENTIPOINT);

        width = dims.width;
      }
      catch (NullPointerException ne) { // catch internal NPE error
        throw new BadPageNumException();
      }
    }

    return width;
  }

  public int getPenColor() {
    return penColor;
  }

  public int getPenMode() {
    return penMode;
  }

  public int getPenWidth() {
    return penWidth;
  }

  public int getPortraitZoomLevel() {
    return portraitZoomLevel;
  }

  /**
   * Returns null when no document is open.
   */
  public GregorianCalendar getPropDate(String key) {
    return pdfRender != null ? pdfRender.getInfoDate(key) : null;
  }

  public String getPropString(String key) {
    return pdfRender != null ? pdfRender.getInfo(key) : null;
  }

  /**
   * When a point lies on both an image and text, the image wins.
   */
  public int getSelectType(int pageNum, int x, int y) {
    int selectType = SELECT_NONE;

    if (renderView != null) {
      boolean reading = renderView.isReadingView();
      Point pagePt = renderView.getPagePoint(pageNum, x, y);

      if (pdfRender.getImageAt(pagePt, reading, pageNum) != null)
        selectType = SELECT_IMAGE;
      else if (pdfRender.hasTextAt(pagePt, reading, pageNum))
        selectType = SELECT_TEXT;
     }

    return selectType;
  }

  public String getText(int pageNum) {
    return pdfRender != null ? pdfRender.getText(pageNum, null) : null;
  }

  /**
   * Returns the stored array itself, which setTextSelectPopupBarButtons cloned from the caller's.
   */
  int[] getTextSelectPopupBarButtons() {
    return textSelectPopupBarButtons;
  }

  public int getTotalPages() {
    return pdfRender != null ? pdfRender.getPageCount() : 0;
  }

  /**
   * Returns the zoom in percent, or -1 without a view or render options.
   */
  public int getViewLevel() {
    if (renderView != null) {
      RenderState renderState = renderView.getRenderState();

      if (renderState != null && renderState.options != null) {
        if (!renderView.isReadingView()) { // page mode
          int level;

          // Stored levels 0 to 3 are fit modes resolved to the current actual zoom; any other
          // value is a manual zoom that setView stored times 100, so 15000 returns 150.
          if (renderState.zoomLevel == 0)
            level = renderState.options.getFitPageZoom();
          else if (renderState.zoomLevel == 1)
            level = renderState.options.getFitWidthZoom();
          else if (renderState.zoomLevel == 2)
            level = renderState.options.getFitHeightZoom();
          else if (renderState.zoomLevel == 3)
            level = renderState.options.getFitPortraitZoom();
          else // manual zoom level
            level = renderState.zoomLevel;

          return level/100;
        }
        else { // reading mode
          // Reading view reports its reflow zoom with the same division by 100.
          return renderState.reflowZoom/100;
        }
      }
    }

    return -1;
  }

  /**
   * Returns -1 when no view exists.
   */
  public int getViewMode() {
    return renderView != null ? renderView.isReadingView() ? VIEW_MODE_REFLOW : VIEW_MODE_PAGE : -1;
  }

  /**
   * Only the first rectangle of the target is used, converted from hundredths of a point to view
   * units, so left 7200 becomes 300.
   */
  public void goToAnnotation(AnnotationTarget target) {
    if (renderView != null) {
      int pageNum = target.pageNum;
      Rect bounds = (Rect) target.rects.firstElement();
      ViewRect viewRect = new ViewRect(bounds.left*USER_DPI/CENTIPOINT,
                                       bounds.top*USER_DPI/CENTIPOINT,
                                       bounds.width()*USER_DPI/CENTIPOINT,
                                       bounds.height()*USER_DPI/CENTIPOINT);
      int viewLevel;

      // Align 1 and 2 select view levels 4 and 1; any other align selects 7.
      if (target.align == 1)
        viewLevel = 4;
      else if (target.align == 2)
        viewLevel = 1;
      else
        viewLevel = 7;

      renderView.gotoLocation(pageNum, viewLevel, viewRect, 0, true);
    }
  }

  public void goToBookmark(Bookmark bookmark) {
    if (renderView != null) {
      PdfObject outlineNode = bookmark.item.action;

      // An action of type 4 is treated as a UriAction, one of type 2 as a NamedAction; every other
      // bookmark action is cast to PageLink.
      if (outlineNode.getType() == 4) {
        String uri = CpdfUtils.toUriString(((UriAction) outlineNode).uri);

        if (uri != null)
          renderView.gotoURI(uri);
      }
      else if (outlineNode.getType() == 2) {
        String actionName = ((NamedAction) outlineNode).name;
        int pageNum = getCurPage();

        // As for a link: unknown named actions stay on the current page; PrevPage and NextPage are
        // clamped to the first and last page.
        if (actionName.equals("FirstPage"))
          pageNum = 1;
        else if (actionName.equals("PrevPage"))
          pageNum = Math.max(1, pageNum - 1);
        else if (actionName.equals("NextPage"))
          pageNum = Math.min(getTotalPages(), pageNum + 1);
        else if (actionName.equals("LastPage"))
          pageNum = getTotalPages();

        goToPage(pageNum);
      }
      else {
        // Actions that are neither type 4 nor type 2 are read as page links; unresolved links and
        // page numbers of 0 or less are ignored.
        PageDescriptor pageDesc = new PageDescriptor((PageLink) bookmark.item.action, pdfRender);

        if (pageDesc.hasPageRef()) {
          int pageNum = pageDesc.getPageNumber();

          if (pageNum > 0)
            renderView.gotoLocation(pageNum, 9, pageDesc.getSize(), 0, true);
        }
      }
    }
  }

  /**
   * x and y are in hundredths of a point; 7200 becomes 300 view units before being stored as the
   * view location.
   */
  public void goToLocation(int x, int y) {
    if (renderView != null) {
      RenderState renderState = renderView.getRenderState();
      
      PageSize location = new PageSize(x*USER_DPI/CENTIPOINT, y*USER_DPI/CENTIPOINT);
      renderState.viewLocation.set(6, location, 0);
      renderView.scrollToLocation();
      renderView.invalidate();
    }
  }

  public void goToPage(int pageNum) {
    if (renderView != null) {
      RenderState renderState = renderView.getRenderState();
      
      // While a render is running only the page number is stored, so a later request replaces an
      // earlier one.
      if(renderState.rendering)
        renderState.pendingPage = pageNum;  // remembered while rendering is in progress
      else
        renderView.gotoPage(pageNum, null, true, true);
    }
  }

  public void goToReflow(int direction) {
    if (renderView != null)
      renderView.scrollScreenful(direction == REFLOW_NEXT, false);
  }

  /**
   * The view locates the hit from a string of the form index:pattern, so the third match of "cat"
   * becomes "2:cat".
   */
  public void goToSearchResult(SearchResult result,
                               int color) {
    if (renderView != null) {
      renderView.setFindColor(color);

      String word = result.pattern;
      // Despite its name this holds the match index within the page, not a page number.
      String pageNum = Integer.toString(result.index);
      String searchIndex = pageNum + ":" + word;

      renderView.gotoLocation(result.pageNum, 2, searchIndex, 0, false);
    }
  }

  public boolean isAnimatedPageTurningEnabled() {
    return animatedPageTurningEnabled;
  }

  public boolean isAutoOrientationPageFittingEnabled() {
    return autoOrientationPageFittingEnabled;
  }

  /**
   * Returns false when no document is open.
   */
  public boolean isPageCached(int pageNum) {
    return pdfRender != null ? pdfRender.isPageCached(pageNum) : false;
  }

  public boolean isPopupBarVisible() {
    return renderView != null ? renderView.isPopupBarVisible() : false;
  }

  public boolean isTextSelected() {
    return renderView != null ? renderView.isTextSelected() : false;
  }

  /**
   * Maps the given page rectangles (in 1/100 points) to screen rectangles,
   * limited to the selectable image or text areas for SELECT_IMAGE and
   * SELECT_TEXT.
   */
  public Vector mapRectsToView(int pageNum,
                               Vector scrRects,
                               int drawMode)
  {
    // Always returns a vector; it stays empty without a view or when the selection yields no
    // rects.
    Vector scrRects2 = new Vector();

    if (renderView != null)
    {
      // transform page rectangles to view rectangles
      Vector vuRects = new Vector(scrRects.size());

      for (Enumeration enu = scrRects.elements(); enu.hasMoreElements();)
      {
        Rect scrRect = (Rect) enu.nextElement();
        // Input rects are in hundredths of a point; dividing by 24 gives view units, so 7200
        // becomes 300.
        int left = scrRect.left*USER_DPI/CENTIPOINT;
        int top = scrRect.top*USER_DPI/CENTIPOINT;
        int width = scrRect.width()*USER_DPI/CENTIPOINT;
        int height = scrRect.height()*USER_DPI/CENTIPOINT;
        ViewRect vuRect = new ViewRect(left, top, width, height);

        vuRects.add(vuRect);
      }

      // fetch all actually selectable view rects covered by vuRects
      SelectionResult result = null;

      // Image and text modes narrow the rects to the selectable areas they cover; any other mode
      // keeps them as given.
      if (drawMode == SELECT_IMAGE)
        result = pdfRender.selectImageAreas(vuRects, false, renderView.isReadingView(), pageNum);
      else if (drawMode == SELECT_TEXT)
        result = pdfRender.selectTextAreas(vuRects, renderView.isReadingView(), pageNum);
      else  // use unmodified view rectangles
        result = new SelectionResult(vuRects, 1);

      // transform view rectangles to screen rectangles
      if (result != null && result.rects != null) {
        for (Enumeration enu = result.rects.elements(); enu.hasMoreElements();) {
          ViewRect vuRect = (ViewRect) enu.nextElement();
          Rect scrRect = renderView.getScreenRect(pageNum, vuRect);

          scrRects2.add(scrRect);
        }
      }
    }

    return scrRects2;
  }

  public Point mapViewToPoint(int pageNum, int x, int y) {
    return renderView != null ? renderView.getPagePoint(pageNum, x, y) : null;
  }

  /**
   * Opens without a view, so only off-screen rendering, text, properties and navigation data work;
   * the previous pdfRender reference is simply replaced.
   */
  public void openDocument(RandomAccessFile file,
                           String password)
    throws BadCatalogException,
           DRMException,
           DamagedException,
           EncryptedException {
    pdfRender = new PdfDocumentCore(0, 0, 0, 0, false, new RenderSettings());
    pdfRender.openFile(file, password, null);
  }

  public void openDocument(Uri fileUri,
                           String password)
    throws BadCatalogException,
           DRMException,
           DamagedException,
           EncryptedException,
           OpenFileException {
    pdfRender = new PdfDocumentCore(0, 0, 0, 0, false, new RenderSettings());
    pdfRender.openPath(fileUri.getPath(), password, null);
  }

  /**
   * The view opens the document and returns it; the current background color and drawable are
   * handed over, so setting them before opening applies them from the start.
   */
  public void openDocument(DocumentSource source,
                           RandomAccessFile file,
                           String password,
                           RenderView view,
                           int width,
                           int height)
    throws BadCatalogException,
        DRMException,
        DamagedException,
        EncryptedException,
        OpenFileException {
    renderView = view;
    this.pdfRender = renderView.openDocument(this, source, file, null, password, width, height,
                            backgroundColor, backgroundDrawable);
  }

    /**
     * Same as the file variant, with the document located by URI instead of an open file.
     */
    public void openDocument(DocumentSource source,
                                   Uri pdfUri,
                                   String password,
                                   RenderView view,
                                   int width,
                                   int height)
    throws BadCatalogException,
    DRMException,
    DamagedException,
    EncryptedException,
    OpenFileException {
            renderView = view;
            this.pdfRender = renderView.openDocument(this, source, null, pdfUri, password, width, height,
                                     backgroundColor, backgroundDrawable);
    }


  /**
   * Interactive find through the view's find manager; the highlight color is set even when
   * searchText is null.
   */
  public void search(String searchText,
                     boolean searchForward,
                     int color) {
    if (renderView != null) {
      renderView.setFindColor(color);

      ShadowRenderer shadowRenderer = renderView.getFindManager();

      if (searchText != null) {
        if (searchForward)
          shadowRenderer.findNext(searchText);
        else
          shadowRenderer.findPrevious(searchText);
      }
    }
  }

  /**
   * Returns a Vector of SearchResult containing the index of the page and
   * the position to draw the highlighted search text.
   */
  public Vector search(String searchPatt,
                       final int pageNum,
                       final int timeoutMS)  // in milliseconds
  {
    final long startTime = System.currentTimeMillis();
    final Vector results = new Vector();

    if (pdfRender != null && searchPatt != null) {
      // Reset before extraction, so only a cancelSearch made during this call stops it.
      searchCancelled = false;

      // The listener is polled during text extraction; a timeout of 0 or less disables the time
      // limit, and on cancellation it empties the results collected so far.
      String text = pdfRender.getText(pageNum, new RenderListener() {
        @Override
        public final boolean pdfCancelled() {
          // "true" if searching was cancelled or took too long
          boolean cancelled = searchCancelled ||
            (timeoutMS > 0 && System.currentTimeMillis() - startTime >= timeoutMS);

          if (cancelled)
            results.removeAllElements();

          return cancelled;
        }

        @Override
        public final void pdfUpdate(int code, int done) { }
      });

      if (text != null) {
        // extract sentence boundaries
        BreakIterator boundary = BreakIterator.getSentenceInstance();

        boundary.setText(text);

        // search text for the literal pattern
        Pattern pattern = Pattern.compile(searchPatt, Pattern.LITERAL|Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(text);
        int wordIndex = 0;

        while (matcher.find()) {
          // retrieve the sentence boundary around the found text
          int start;
          int end;

          if (searchPatt.length() >= 3) // long enough to ignore starting and ending characters
          {
            start = matcher.start()+1;  // ignore starting character
            end = matcher.end()-1;      // ignore ending character
          }
          else {
            start = matcher.start();
            end = matcher.end();
          }

          // preceding and following return boundaries strictly before and after the offset; for
          // patterns of three or more characters, searching from one inside the match keeps a
          // match at a sentence edge in its own sentence.
          int startSentence = boundary.preceding(start);
          int endSentence = boundary.following(end);

          // deal with situation where there isn't preceding/following boundary
          if (startSentence == BreakIterator.DONE)
            startSentence = 0;
          if (endSentence == BreakIterator.DONE)
            endSentence = text.length();

          // Offset of the match inside the untrimmed sentence, adjusted below for leading
          // whitespace removed by trim.
          int location = matcher.start() - startSentence;
          String sentence = text.substring(startSentence, endSentence);
          String trimmedSentence = sentence.trim();

          // adjust location if the front of the matched sentence was removed
          if (trimmedSentence.length() < sentence.length()) {
            // Counts characters before the first kept one: for "  Hello cat." with the match at 8,
            // two spaces are skipped and location becomes 6.
            char firstChar = trimmedSentence.charAt(0);
            int i = 0;

            while (firstChar != sentence.charAt(i)) {
              location--;  // adjust backward
              i++;
            }
          }

          // wordIndex numbers matches on this page from 0 in text order.
          results.add(new SearchResult(this, searchPatt, pageNum, wordIndex++, trimmedSentence, location, (byte) 0));
        }
      }
    }

    return results;
  }

  public void select(int selectType) {
    if (renderView != null) {
      // Image and text selection map to view selection modes 3 and 4; other values are ignored.
      if (selectType == SELECT_NONE)
        renderView.cancelSelection(true);
      else if (selectType == SELECT_IMAGE)
        renderView.startSelection(3);
      else if (selectType == SELECT_TEXT)
        renderView.startSelection(4);
     }
  }

  public void setAnimatedPageTurningEnabled(boolean enabled) {
    animatedPageTurningEnabled = enabled;
  }

  public void setAutoOrientationPageFittingEnabled(boolean enabled) {
    // The layout is recalculated only when the value actually changes and a view exists.
    if (autoOrientationPageFittingEnabled != enabled) {
      autoOrientationPageFittingEnabled = enabled;
      if (renderView != null)
        renderView.updateLayout();  // update view if needed
    }
  }

  /**
   * The field is always updated; render options are marked dirty and the view repainted only when
   * they exist.
   */
  public void setBackgroundColor(int color) {
    backgroundColor = color;

    if (renderView != null) {
      RenderState renderState = renderView.getRenderState();

      if (renderState != null && renderState.options != null) {
        renderState.options.setBackgroundColor(backgroundColor);
        renderState.options.setDirty(true);
        renderView.invalidate();
      }
    }
  }

  public void setBackgroundDrawable(Drawable drawable) {
    backgroundDrawable = drawable;

    if (renderView != null) {
      RenderState renderState = renderView.getRenderState();

      if (renderState != null && renderState.options != null) {
        renderState.options.setBackgroundDrawable(backgroundDrawable);
        renderState.options.setDirty(true);
        renderView.invalidate();
      }
    }
  }

  /**
   * Also used directly by the off-screen drawing methods, so it applies to bitmaps even without a
   * view.
   */
  public void setColorFilter(int filterColor) {
    colorFilter = filterColor;

    if (renderView != null) {
      RenderState renderState = renderView.getRenderState();

      if (renderState != null && renderState.options != null) {
        renderState.options.colorFilter = colorFilter;
        renderState.options.setDirty(true);
        renderView.invalidate();
      }
    }
  }

  public void setDoubleTapZoomLevel(int zoomLevel) {
      this.doubleTapZoomLevel = validateZoomLevel(zoomLevel);
  }

  /**
   * Clamped to 25 to 400 by validateZoomLevel, except that 1 to 4 pass through.
   */
  public void setLandscapeZoomLevel(int zoomLevel) {
    landscapeZoomLevel = validateZoomLevel(zoomLevel);
  }

  public void setMaxZoomLevel(int zoomLevel) {
      this.maxZoomLevel = validateZoomLevel(zoomLevel);
  }

  public void setMinZoomLevel(int zoomLevel) {
      this.minZoomLevel = validateZoomLevel(zoomLevel);
  }

  public void setPenColor(int penColor) {
    this.penColor = penColor;
  }

  /**
   * Uses renderView without a null check, so it needs a document opened with a view; draw mode and
   * selection are reset first so each mode starts from a clean state.
   */
  public void setPenMode(int penMode) {
    this.penMode = penMode;
    renderView.setDrawMode(0);
    renderView.cancelSelection(false);

    if (penMode == PEN_MODE_TEXT)
      renderView.startSelection(4);
    else if (penMode == PEN_MODE_DRAW) {
      if (!renderView.isReadingView())
        renderView.setDrawMode(2);
    }
    else if (penMode == PEN_MODE_ERASE)
      renderView.setDrawMode(2);
  }

  public void setPenWidth(int penWidth) {
    this.penWidth = penWidth;
  }

  public void setPortraitZoomLevel(int zoomLevel) {
      this.portraitZoomLevel = validateZoomLevel(zoomLevel);
  }

  /** Sets the buttons of the text selection popup bar; the array is copied. */
  public void setTextSelectPopupBarButtons(int[] buttons) {
    // A null array clears the buttons.
    if (buttons != null)
      this.textSelectPopupBarButtons = buttons.clone();
    else
      this.textSelectPopupBarButtons = null;
  }

  public void setView(int viewMode,
                      int viewLevel,
                      int viewAlign) {
    if (renderView != null) {
      RenderState renderState = renderView.getRenderState();

      if (renderState != null) {
        boolean reading = false; // false: page mode
        int zoomLevel = 2;
        int align = viewAlign;

        // In page mode any alignment other than left or centered becomes right; in reading mode
        // the value passes through unchanged.
        if (viewMode == VIEW_MODE_PAGE) {
          align = (viewAlign == VIEW_ALIGN_LEFT ? VIEW_ALIGN_LEFT :
                   viewAlign == VIEW_ALIGN_HCENTER ? VIEW_ALIGN_HCENTER :
                   VIEW_ALIGN_RIGHT);

          if (viewLevel == VIEW_LEVEL_FIT_PAGE) {
            // Fit page is resolved to a concrete zoom for the current page when possible,
            // otherwise stored as fit code 0.
            if (renderState.options != null && getCurPage() > 0) {
              zoomLevel = renderState.options.calcFitPageZoom(getCurPage());
            }
            else {
              zoomLevel = 0;
            }
          }
          else if (viewLevel == VIEW_LEVEL_FIT_WIDTH) {
            zoomLevel = 1;
          }
          else if (viewLevel == VIEW_LEVEL_FIT_HEIGHT) {
            zoomLevel = 2;
          }
          else if (viewLevel == VIEW_LEVEL_FIT_PORTRAIT) {
            zoomLevel = 3;
          }
          else {
            // Manual levels are clamped to 25 to 400 percent and stored times 100, so 500 becomes
            // 40000.
            zoomLevel = validateZoomLevel(viewLevel) * 100;  // manual zoom level
          }
        }
        else {
          // Reading mode also multiplies by 100, so the fit codes 1 to 4 become zooms 100 to 400.
          reading = true;
          zoomLevel = validateZoomLevel(viewLevel) * 100;  // min-max range check
        }

        // update the render settings and change view mode
        if (renderState.rendering) { // in the middle of rendering?
          renderState.align = align;
          renderState.readingView = reading;
          renderState.zoomLevel = zoomLevel;
        }
        else if (renderState.options != null) {
          RenderOptions renderOptions = renderState.options;

          renderOptions.setDirty(true);
          renderOptions.align = align;

          // update screen
          renderView.calcView(reading, zoomLevel, null, 0);
          renderView.invalidate();
        }
      }
    }
  }

  /**
   * 1 to 4 pass through as fit codes; other values are clamped to 25 to 400, so 10 gives 25, 500
   * gives 400 and 150 stays 150.
   */
  private int validateZoomLevel(int zoom) {
      // check min-max range here and return valid integer
      if (zoom == VIEW_LEVEL_FIT_PAGE ||
          zoom == VIEW_LEVEL_FIT_WIDTH ||
          zoom == VIEW_LEVEL_FIT_HEIGHT ||
          zoom == VIEW_LEVEL_FIT_PORTRAIT)
          return zoom;
      else if (zoom < 25)
          return 25;
      else if (zoom > 400)
          return 400;
      return zoom;
  }

  /**
   * Zooms the display area of the page to the given page rectangle.
   */
  public void zoom(Rect screenRect) {
    if (renderView != null) {
      ViewRect viewRect = new ViewRect(screenRect.left*USER_DPI/CENTIPOINT,
                                       screenRect.top*USER_DPI/CENTIPOINT,
                                       screenRect.width()*USER_DPI/CENTIPOINT,
                                       screenRect.height()*USER_DPI/CENTIPOINT);

      if (viewRect.x >= 0 && viewRect.y >= 0 && viewRect.width > 0 && viewRect.height > 0)
        renderView.performZoom(viewRect);
    }
  }

  /**
   * Returns the RenderItem of the given page after rendering. Depending on
   * the complexity of the page contents, this method may take a long time
   * to finish before returning the result.
   */
  private Vector loadPage(int pageNum,
                          int width,
                          int height,
                          boolean withHyperlink) {
    // Flags are set while holding the monitor, so a pdfUpdate from another thread cannot run until
    // wait() releases it and no completion signal is lost.
    synchronized(this) {
      try {
        loadingPage = true;
        linkifiedPage = false;
        pdfRender.renderPage(pageNum, USER_DPI, USER_DPI, USER_DPI, USER_DPI,
                    width, height, false, withHyperlink);

        // Rechecked after every wake-up: without hyperlinks it waits for completion only; with
        // them it also waits until link detection reports.
        while (loadingPage ||
               (withHyperlink && !loadingPage && !linkifiedPage)) {
          wait(); // pdfUpdate() will release waiting thread
        }
      }
      catch (Exception e) { }
    }

    // Exceptions, including an interrupted wait, are swallowed, and the render items are returned
    // in whatever state pdfRender holds them.
    return pdfRender.getRenderItems(pageNum);
  }

  @Override
  public boolean pdfCancelled() {
    // Renders started through loadPage are never cancelled by this listener.
    return false; // no cancel is allowed at the moment
  }

  @Override
  public void pdfUpdate(int code,
                        int done) {
    // Codes 15, 5 and 14 end the page load and 17 marks links as detected; other codes are
    // ignored, and notify wakes the thread waiting in loadPage.
    if (code == 15 ||
        code == 5 ||
        code == 14) {
      synchronized(this) {
        loadingPage = false;
        notify(); // wake up waiting thread (loadPage)
      }
    }
    else if (code == 17) {
      synchronized(this) {
        linkifiedPage = true;
        notify(); // wake up waiting thread (loadPage)
      }
    }
  }
}
