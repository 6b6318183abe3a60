/*
 * The export pipeline here mirrors the spreadsheet's: PdfDocument.create, PdfWriter.create and
 * open(), then one beginPage() per page, which returns an Android Canvas to draw on, and close()
 * to write the file. The first case draws a rectangle, a path, a shape through the canvas's
 * ShapeDecorator side, a scaled bitmap and text on two pages. It then reopens the file with
 * PdfDocumentCore to count pages, extract text and rasterise page 1 for pixel probes. The second
 * case ends each page with finishPage() before the next beginPage() and checks that the count
 * stays two.
 */
package com.lordedor.android.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

import com.tf.thinkdroid.common.dex.pdf.PdfDocument2;
import com.tf.thinkdroid.common.dex.pdf.PdfPage;
import com.tf.thinkdroid.pdf.pdf.PdfDocumentCore;
import com.tf.thinkdroid.pdf.render.PageDimensions;
import com.tf.thinkdroid.pdf.render.PageRenderer;
import com.tf.thinkdroid.pdf.render.RenderItem;
import com.tf.thinkdroid.pdf.render.RenderSettings;
import com.tf.thinkdroid.pdf.render.ViewRect;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Vector;

/**
 * Export: what is drawn on the Canvas of an exported page (PdfDocument, PdfWriter.beginPage(), as
 * PdfFactory loads them) comes out as a PDF page that the viewer's engine opens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class PdfExportTest
{
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void exportedPagesOpenInTheViewer()
    throws Exception
  {
    File out = tmp.newFile("export.pdf");
    // as the spreadsheet's export does through PdfFactory
    PdfDocument2 document = PdfDocument.create(0, 0, 400, 300);
    PdfPage writer = PdfWriter.create(document, out.getPath());
    document.open();

    for (int pageNum = 1; pageNum <= 2; pageNum++)
    {
      // Calling beginPage() again without finishPage() must start a new page, since two pages are
      // asserted after the loop.
      Canvas canvas = writer.beginPage(1, 0, 0, -1, 0, 300, 400, 300, false, false, 0f);

      canvas.drawColor(Color.WHITE);
      Paint fill = new Paint();
      fill.setColor(Color.RED);
      // The rectangle spans (20,20)-(120,80); the red probe at (70,50) is its centre.
      canvas.drawRect(20, 20, 120, 80, fill);

      Path triangle = new Path();
      triangle.moveTo(200, 20);
      triangle.lineTo(260, 80);
      triangle.lineTo(140, 80);
      triangle.close();
      fill.setColor(Color.GREEN);
      // The triangle's apex is (200,20) and its base runs from x = 140 to 260 at y = 80; the green
      // probe (200,70) sits on the axis just above the base.
      canvas.drawPath(triangle, fill);

      fill.setColor(Color.BLUE);
      ((ShapeDecorator) canvas).drawShape(new Rectangle2D.Float(300, 20, 60, 60), fill);

      Bitmap picture = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
      picture.eraseColor(Color.YELLOW);
      Matrix at = new Matrix();
      at.setScale(5, 5);
      // postTranslate applies after the scale, so the 10 x 10 picture becomes 50 x 50 and then
      // moves to (20,200)-(70,250), whose centre (45,225) is probed; a pre-translate would scale
      // the offset to (100,1000) instead.
      at.postTranslate(20, 200);
      canvas.drawBitmap(picture, at, null);

      Paint text = new Paint();
      text.setColor(Color.BLACK);
      text.setTextSize(20);
      canvas.save();
      // save() and restore() confine the translation to the text, so later drawing on this canvas
      // is not offset; drawText's y of 0 is the baseline, which lands at y = 150.
      canvas.translate(20, 150);
      // The page number makes each page's text distinct, so the getText check on page 2 shows that
      // page 2 holds its own drawing.
      canvas.drawText("Sheet " + pageNum + " total", 0, 0, text);
      canvas.restore();
    }
    document.close();

    PdfDocumentCore doc = new PdfDocumentCore(0, 0, 0, 0, false, new RenderSettings());
    doc.openPath(out.getPath(), null, null);
    assertEquals(2, doc.getPageCount());
    // The extracted text is also the assertion message, so a failure shows what came out.
    assertTrue(doc.getText(2, null), doc.getText(2, null).contains("Sheet 2 total"));

    PageDimensions dims = doc.getPageSize(1, 72, 72);
    // At 72 dpi the page width equals the 400 given to create(), one unit per pixel.
    assertEquals(400, dims.width);
    Bitmap bmp = Bitmap.createBitmap(dims.width, dims.height, Bitmap.Config.ARGB_8888);
    PageRenderer renderer = new PageRenderer(new Canvas(bmp), new Paint(), bmp);
    renderer.setup(72, 300, 0, 0, new ViewRect(0, 0, dims.width, dims.height), doc.renderSettings);
    doc.renderPage(1, 72, 72, 300, 300, 400, 300, false, false);
    Vector items = doc.getRenderItems(1);
    for (int i = 0; i < items.size(); i++)
      ((RenderItem) items.get(i)).draw(renderer);

    // the canvas's y axis points down: the red box is at the top left, the picture below it
    assertEquals(Color.RED, bmp.getPixel(70, 50));
    assertEquals(Color.GREEN, bmp.getPixel(200, 70));
    assertEquals(Color.BLUE, bmp.getPixel(330, 50));
    assertEquals(Color.YELLOW, bmp.getPixel(45, 225));
    // (380,280) lies below the blue square and right of everything else, so only the white
    // background from drawColor() reaches it.
    assertEquals(Color.WHITE, bmp.getPixel(380, 280));
    doc.close();
  }

  /** The spreadsheet's export ends each page before it begins the next; no empty page comes of it. */
  @Test
  public void finishedPagesAreNotDoubled()
    throws Exception
  {
    File out = tmp.newFile("finished.pdf");
    PdfDocument2 document = PdfDocument.create(0, 0, 400, 300);
    PdfPage writer = PdfWriter.create(document, out.getPath());
    document.open();
    for (int pageNum = 1; pageNum <= 2; pageNum++)
    {
      Canvas canvas = writer.beginPage(1, 0, 0, -1, 0, 300, 400, 300, false, false, 0f);
      canvas.drawColor(Color.WHITE);
      // finishPage() ends the page explicitly; the next beginPage() must not end it again and add
      // an empty page.
      document.finishPage();
    }
    document.close();

    PdfDocumentCore doc = new PdfDocumentCore(0, 0, 0, 0, false, new RenderSettings());
    doc.openPath(out.getPath(), null, null);
    assertEquals(2, doc.getPageCount());
    doc.close();
  }
}
