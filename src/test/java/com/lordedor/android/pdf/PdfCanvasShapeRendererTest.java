package com.lordedor.android.pdf;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.tf.drawing.AutoShape;
import com.tf.drawing.FillFormat;
import com.tf.drawing.LineFormat;
import com.tf.drawing.MSOColor;
import com.tf.drawing.RectangularBounds;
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

import java.io.File;
import java.util.Vector;

/**
 * A shape of a document drawn through PdfCanvasShapeRenderer onto an exported page comes
 * out as a filled outline in the PDF the viewer opens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class PdfCanvasShapeRendererTest
{
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void shapeDrawnOnExportedPage()
    throws Exception
  {
    AutoShape ellipse = new AutoShape(3);
    ellipse.setBounds(new RectangularBounds(0, 0, 200, 100));
    FillFormat fill = new FillFormat();
    fill.setFilled(true);
    fill.setFillType(0);
    fill.setColor(new MSOColor(new java.awt.Color(255, 0, 0)));
    ellipse.setFillFormat(fill);
    LineFormat line = new LineFormat();
    line.setVisible(false);
    ellipse.setLineFormat(line);

    Bitmap bmp = drawnOnExportedPage(ellipse, "shape.pdf");

    // the ellipse fills the middle of its box (100,100)-(300,200), not its corners
    assertEquals(Color.RED, bmp.getPixel(200, 150));
    assertEquals(Color.RED, bmp.getPixel(120, 150));
    assertEquals(Color.WHITE, bmp.getPixel(104, 104));
    assertEquals(Color.WHITE, bmp.getPixel(50, 50));
  }

  /** A box's outline drawn as a triple line (compound style 4) on an exported page. */
  @Test
  public void tripleLineOnExportedPage()
    throws Exception
  {
    AutoShape box = new AutoShape(1);
    box.setBounds(new RectangularBounds(0, 0, 200, 100));
    FillFormat fill = new FillFormat();
    fill.setFilled(false);
    box.setFillFormat(fill);
    LineFormat line = new LineFormat();
    line.setVisible(true);
    line.setColor(new MSOColor(new java.awt.Color(0, 0, 255)));
    line.setDoubleProperty(LineFormat.widthKey, 6);
    line.setIntProperty(LineFormat.compoundStyleKey, 4);
    box.setLineFormat(line);

    Bitmap bmp = drawnOnExportedPage(box, "triple.pdf");

    // the left side (x = 100), about 13 wide: an outer line, a gap, the centre line
    assertEquals(Color.BLUE, bmp.getPixel(99, 150));
    assertEquals(Color.WHITE, bmp.getPixel(96, 150));
    assertEquals(Color.BLUE, bmp.getPixel(94, 150));
    assertEquals(Color.WHITE, bmp.getPixel(150, 150));
  }

  /** A line ending in an arrowhead, on an exported page. */
  @Test
  public void arrowLineOnExportedPage()
    throws Exception
  {
    AutoShape arrow = new AutoShape(20);
    arrow.setBounds(new RectangularBounds(0, 0, 200, 100));
    LineFormat line = new LineFormat();
    line.setVisible(true);
    line.setColor(new MSOColor(new java.awt.Color(0, 0, 255)));
    line.setDoubleProperty(LineFormat.widthKey, 6);
    line.setIntProperty(LineFormat.compoundStyleKey, 0);
    line.setIntProperty(LineFormat.END_ARROW_TYPE, 1);
    arrow.setLineFormat(line);

    Bitmap bmp = drawnOnExportedPage(arrow, "arrow.pdf");

    // the line runs from (100, 100) to (300, 200)
    assertEquals(Color.BLUE, bmp.getPixel(200, 150));
  }

  /**
   * The shape drawn at (100, 100) in a 200 x 100 box on a 400 x 300 page exported to the named
   * PDF, and that page as the viewer renders it.
   */
  private Bitmap drawnOnExportedPage(AutoShape shape, String name)
    throws Exception
  {
    File out = tmp.newFile(name);
    PdfDocument2 document = PdfDocument.create(0, 0, 400, 300);
    PdfPage writer = PdfWriter.create(document, out.getPath());
    document.open();
    Canvas canvas = writer.beginPage(1, 0, 0, -1, 0, 300, 400, 300, false, false, 0f);
    canvas.drawColor(Color.WHITE);
    canvas.translate(100, 100);
    new PdfCanvasShapeRenderer(shape).draw(canvas, new Rect(0, 0, 200, 100));
    document.close();

    PdfDocumentCore doc = new PdfDocumentCore(0, 0, 0, 0, false, new RenderSettings());
    doc.openPath(out.getPath(), null, null);
    PageDimensions dims = doc.getPageSize(1, 72, 72);
    Bitmap bmp = Bitmap.createBitmap(dims.width, dims.height, Bitmap.Config.ARGB_8888);
    PageRenderer renderer = new PageRenderer(new Canvas(bmp), new Paint(), bmp);
    renderer.setup(72, 300, 0, 0, new ViewRect(0, 0, dims.width, dims.height), doc.renderSettings);
    doc.renderPage(1, 72, 72, 300, 300, 400, 300, false, false);
    Vector items = doc.getRenderItems(1);
    for (int i = 0; i < items.size(); i++)
      ((RenderItem) items.get(i)).draw(renderer);
    doc.close();
    return bmp;
  }
}
