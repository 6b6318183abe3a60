package com.tf.thinkdroid.pdf.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.tf.thinkdroid.pdf.blocker.SelectionResult;
import com.tf.thinkdroid.pdf.blocker.TextBlock;
import com.tf.thinkdroid.pdf.render.PageDimensions;
import com.tf.thinkdroid.pdf.render.PageRenderer;
import com.tf.thinkdroid.pdf.render.RenderItem;
import com.tf.thinkdroid.pdf.render.RenderListener;
import com.tf.thinkdroid.pdf.render.RenderSettings;
import com.tf.thinkdroid.pdf.render.ViewRect;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionURI;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageFitDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Vector;

/**
 * The PDF engine's jobs, on documents the tests make with PDFBox: open and draw a page, search
 * text, the outline and document properties, links, passwords, and images to PDF.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class PdfEngineTest
{
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /** Three Letter pages: text on each, a red image and a web link on page 1, an outline to page 3. */
  private File makePdf(String password)
    throws Exception
  {
    File file = tmp.newFile("doc" + (password != null ? "-locked" : "") + ".pdf");
    PDDocument doc = new PDDocument();
    PDType1Font font = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
    String[] texts = { "First page with a picture. Visit www.example.com today.",
                       "Second page: the quick brown fox.", "Third page ends here." };

    for (int i = 0; i < 3; i++)
    {
      PDPage page = new PDPage(PDRectangle.LETTER);
      doc.addPage(page);

      PDPageContentStream cs = new PDPageContentStream(doc, page);
      cs.beginText();
      cs.setFont(font, 12);
      cs.newLineAtOffset(72, 720);
      cs.showText(texts[i]);
      cs.endText();
      if (i == 0)
      {
        BufferedImage red = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 10; y++)
          for (int x = 0; x < 10; x++)
            red.setRGB(x, y, 0xFF0000);
        cs.drawImage(LosslessFactory.createFromImage(doc, red), 72, 400, 144, 144);
      }
      cs.close();
    }

    PDAnnotationLink link = new PDAnnotationLink();
    PDActionURI uri = new PDActionURI();
    uri.setURI("http://example.org/doc");
    link.setAction(uri);
    link.setRectangle(new PDRectangle(72, 300, 100, 20));
    doc.getPage(0).getAnnotations().add(link);

    PDDocumentOutline outline = new PDDocumentOutline();
    PDOutlineItem item = new PDOutlineItem();
    PDPageFitDestination dest = new PDPageFitDestination();
    dest.setPage(doc.getPage(2));
    item.setDestination(dest);
    item.setTitle("Chapter 3");
    outline.addLast(item);
    doc.getDocumentCatalog().setDocumentOutline(outline);

    doc.getDocumentInformation().setTitle("Engine test");
    Calendar created = Calendar.getInstance();
    created.set(2020, Calendar.MARCH, 4, 5, 6, 7);
    doc.getDocumentInformation().setCreationDate(created);

    if (password != null)
      doc.protect(new StandardProtectionPolicy("owner", password, new AccessPermission()));
    doc.save(file);
    doc.close();
    return file;
  }

  private static PdfDocumentCore open(File file, String password)
    throws Exception
  {
    PdfDocumentCore doc = new PdfDocumentCore(0, 0, 0, 0, false, new RenderSettings());
    doc.openPath(file.getPath(), password, null);
    return doc;
  }

  @Test
  public void openPdfAndShowFirstPage()
    throws Exception
  {
    PdfDocumentCore doc = open(makePdf(null), null);
    assertEquals(3, doc.getPageCount());

    PageDimensions dims = doc.getPageSize(1, 72, 72);
    assertEquals(612, dims.width);
    assertEquals(792, dims.height);

    final int[] codes = new int[1];
    doc.setRenderListener(new RenderListener()
    {
      @Override public boolean pdfCancelled() { return false; }
      @Override public void pdfUpdate(int code, int done) { codes[0] = code; }
    });
    doc.renderPage(1, 300, 300, 300, 300, 612, 792, false, false);
    assertEquals(RenderListener.PAGE_DONE, codes[0]);
    assertTrue(doc.isPageCached(1));

    Bitmap bmp = Bitmap.createBitmap(dims.width, dims.height, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bmp);
    canvas.drawColor(Color.BLUE);
    PageRenderer renderer = new PageRenderer(canvas, new Paint(), bmp);
    renderer.setup(72, 300, 0, 0, new ViewRect(0, 0, dims.width, dims.height), doc.renderSettings);
    Vector items = doc.getRenderItems(1);
    for (int i = 0; i < items.size(); i++)
      ((RenderItem) items.get(i)).draw(renderer);

    // white paper, the red image (72..216 x 248..392 from the top) in red
    assertEquals(Color.WHITE, bmp.getPixel(500, 700));
    assertEquals(Color.RED, bmp.getPixel(144, 320));
    doc.endRendering();
    doc.close();
  }

  @Test
  public void searchTextFindsPageAndPlace()
    throws Exception
  {
    PdfDocumentCore doc = open(makePdf(null), null);

    assertFalse(doc.getText(1, null).contains("quick brown"));
    String text = doc.getText(2, null);
    int at = text.indexOf("quick brown");
    assertTrue(text, at >= 0);

    // the match's characters lie on the text line, an inch from the left and top
    Vector areas = new Vector();
    areas.add(new ViewRect(0, 0, 2550, 400));
    SelectionResult found = doc.selectTextAreas(areas, false, 2);
    assertEquals(1, found.rects.size());
    ViewRect line = (ViewRect) found.rects.get(0);
    assertEquals(300, line.x, 3);
    assertTrue(doc.hasTextAt(new Point(line.x + 5, line.y + line.height / 2), false, 2));
    assertFalse(doc.hasTextAt(new Point(1000, 2000), false, 2));

    // a cancelled search gives no text
    assertNull(doc.getText(2, new RenderListener()
    {
      @Override public boolean pdfCancelled() { return true; }
      @Override public void pdfUpdate(int code, int done) { }
    }));
    doc.close();
  }

  @Test
  public void outlineAndDocumentProperties()
    throws Exception
  {
    PdfDocumentCore doc = open(makePdf(null), null);

    Vector outline = doc.getOutline();
    assertEquals(1, outline.size());
    OutlineItem item = (OutlineItem) outline.get(0);
    assertEquals("Chapter 3", item.title);
    assertEquals(PdfObject.TYPE_GOTO, item.action.getType());
    PageSource target = ((PageLink) item.action).source;
    assertEquals(3, doc.resolvePageNumber(target.objectRef));

    assertEquals("Engine test", doc.getPropString("Title"));
    assertEquals(2020, doc.getPropDate("CreationDate").get(Calendar.YEAR));
    assertNull(doc.getPropString("Subject"));
    doc.close();
  }

  @Test
  public void linksAndImagesOfAPage()
    throws Exception
  {
    PdfDocumentCore doc = open(makePdf(null), null);

    Vector links = doc.getAnnotations(false, 1);
    assertEquals(1, links.size());
    SelectionResult link = (SelectionResult) links.get(0);
    assertEquals(SelectionResult.TYPE_URI, link.type);
    assertEquals("http://example.org/doc", link.uri);

    // with linkifying on, the address in the text becomes a link too
    PdfDocumentCore.setLinkifyEnabled(true);
    doc.renderPage(1, 300, 300, 300, 300, 612, 792, false, true);
    PdfDocumentCore.setLinkifyEnabled(false);
    links = doc.getAnnotations(false, 1);
    assertEquals(2, links.size());
    assertEquals("http://www.example.com", ((SelectionResult) links.get(1)).uri);

    TextBlock image = doc.getImageAt(new Point(600, 1500), false, 1);
    assertNotNull(image);
    assertEquals(300, image.left);
    assertEquals(900, image.right);
    assertNull(doc.getImageAt(new Point(600, 1500), false, 2));
    doc.close();
  }

  @Test
  public void passwordIsAskedAndWrongOneRefused()
    throws Exception
  {
    File locked = makePdf("secret");

    try
    {
      open(locked, null);
      fail("opened without the password");
    }
    catch (EncryptedException expected)
    {
    }
    try
    {
      open(locked, "wrong");
      fail("opened with a wrong password");
    }
    catch (EncryptedException expected)
    {
    }
    PdfDocumentCore doc = open(locked, "secret");
    assertEquals(3, doc.getPageCount());
    doc.close();
  }

  @Test
  public void damagedOrMissingFileIsRefused()
    throws Exception
  {
    File junk = tmp.newFile("junk.pdf");
    FileOutputStream out = new FileOutputStream(junk);
    out.write("not a document".getBytes("US-ASCII"));
    out.close();
    try
    {
      open(junk, null);
      fail("opened junk");
    }
    catch (DamagedException expected)
    {
    }
    try
    {
      open(new File(tmp.getRoot(), "missing.pdf"), null);
      fail("opened a missing file");
    }
    catch (OpenFileException expected)
    {
    }
  }

  @Test
  public void imagesToPdf()
    throws Exception
  {
    File dir = tmp.newFolder("images");
    int[][] sizes = { { 40, 30 }, { 20, 50 } };
    for (int i = 0; i < sizes.length; i++)
    {
      Bitmap bmp = Bitmap.createBitmap(sizes[i][0], sizes[i][1], Bitmap.Config.ARGB_8888);
      bmp.eraseColor(Color.GREEN);
      FileOutputStream out = new FileOutputStream(new File(dir, "img" + i + ".png"));
      bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
      out.close();
    }

    // as PDFLib.convertImagesToPdf does: the writer appends to the header's empty document
    PdfHeader header = new PdfHeader();
    PdfDocumentCore writerDoc = new PdfDocumentCore(0, 0, 0, 0, false, new RenderSettings());
    writerDoc.openData(header.getData(), null, null);
    PdfImageWriter writer = new PdfImageWriter(writerDoc, null);
    for (int i = 0; i < sizes.length; i++)
      writer.imageFiles.add(new ImageDescription(writer, dir.getPath(), "img" + i + ".png"));
    File body = new File(dir, "body");
    writer.save(body);
    writerDoc.close();

    File result = new File(dir, "out.pdf");
    FileOutputStream out = new FileOutputStream(result);
    out.write(header.getData());
    out.write(java.nio.file.Files.readAllBytes(body.toPath()));
    out.close();

    PdfDocumentCore doc = open(result, null);
    assertEquals(2, doc.getPageCount());
    for (int i = 0; i < sizes.length; i++)
    {
      PageDimensions dims = doc.getPageSize(i + 1, 72, 72);
      assertEquals(sizes[i][0], dims.width);
      assertEquals(sizes[i][1], dims.height);
      assertNotNull(doc.getImageAt(new Point(5, 5), false, i + 1));
    }
    doc.close();
    PDDocument check = Loader.loadPDF(result);
    assertEquals(2, check.getNumberOfPages());
    check.close();
  }
}
