/*
 * Exercises the PDF engine class directly on a generated three-page sample without any screen.
 * open builds a core with zero sizes and default render settings, then opens the path with an
 * optional password. Coordinates the tests pass and read are in 300-per-inch units of a Letter
 * page (612 × 792 pt, so 2550 wide). Each test closes its document at the end, except the refusal
 * test, where opening never succeeds.
 */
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

import com.tf.thinkdroid.pdf.TestPdfs;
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
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Vector;

/**
 * What the viewer's jobs rest on in the PDF engine: text areas, links and images of a page, and
 * files it refuses.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class PdfEngineTest
{
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private static PdfDocumentCore open(File file, String password)
    throws Exception
  {
    PdfDocumentCore doc = new PdfDocumentCore(0, 0, 0, 0, false, new RenderSettings());
    doc.openPath(file.getPath(), password, null);
    return doc;
  }

  @Test
  public void textAreasOfAPageAndCancelledSearch()
    throws Exception
  {
    PdfDocumentCore doc = open(TestPdfs.make(tmp, null), null);

    // The sample phrase sits on page 2 only, so page 1's text must not contain it.
    assertFalse(doc.getText(1, null).contains("quick brown"));
    String text = doc.getText(2, null);
    int at = text.indexOf("quick brown");
    assertTrue(text, at >= 0);

    // the match's characters lie on the text line, an inch from the left and top
    Vector areas = new Vector();
    // A strip the full page width (612 × 300 ÷ 72 = 2550) and 400 units tall, covering the top of
    // the page where the line lies.
    areas.add(new ViewRect(0, 0, 2550, 400));
    SelectionResult found = doc.selectTextAreas(areas, false, 2);
    assertEquals(1, found.rects.size());
    ViewRect line = (ViewRect) found.rects.get(0);
    // 300 is one inch at 300 per inch, with a tolerance of 3 for glyph edges.
    assertEquals(300, line.x, 3);
    // A point 5 units into the found line is text; a point in the page's empty middle is not.
    assertTrue(doc.hasTextAt(new Point(line.x + 5, line.y + line.height / 2), false, 2));
    assertFalse(doc.hasTextAt(new Point(1000, 2000), false, 2));

    // a cancelled search gives no text
    assertNull(doc.getText(2, new RenderListener()
    {
      // Reporting cancellation at once makes getText give null rather than partial text.
      @Override public boolean pdfCancelled() { return true; }
      @Override public void pdfUpdate(int code, int done) { }
    }));
    doc.close();
  }

  @Test
  public void linksAndImagesOfAPage()
    throws Exception
  {
    PdfDocumentCore doc = open(TestPdfs.make(tmp, null), null);

    // Before any render only the link annotation stored in the file is listed.
    Vector links = doc.getAnnotations(false, 1);
    assertEquals(1, links.size());
    SelectionResult link = (SelectionResult) links.get(0);
    assertEquals(SelectionResult.TYPE_URI, link.type);
    assertEquals("http://example.org/doc", link.uri);

    // with linkifying on, the address in the text becomes a link too
    PdfDocumentCore.setLinkifyEnabled(true);
    // Linkifying happens during this render, which is why the text address appears only
    // afterwards.
    doc.renderPage(1, 300, 300, 300, 300, 612, 792, false, true);
    // The linkify switch is static, so it is turned off again before other tests in the same run
    // could see it.
    PdfDocumentCore.setLinkifyEnabled(false);
    links = doc.getAnnotations(false, 1);
    assertEquals(2, links.size());
    // The address found in the text is listed after the file's own link.
    assertEquals("http://www.example.com", ((SelectionResult) links.get(1)).uri);

    // (600, 1500) is 2 in by 5 in down page 1; the image there spans 1 in to 3 in, 300 to 900.
    TextBlock image = doc.getImageAt(new Point(600, 1500), false, 1);
    assertNotNull(image);
    assertEquals(300, image.left);
    assertEquals(900, image.right);
    // The same point on page 2 has no image, so null.
    assertNull(doc.getImageAt(new Point(600, 1500), false, 2));
    doc.close();
  }

  @Test
  public void damagedOrMissingFileIsRefused()
    throws Exception
  {
    File junk = tmp.newFile("junk.pdf");
    FileOutputStream out = new FileOutputStream(junk);
    // Plain text with no PDF structure, which the engine must reject as damaged.
    out.write("not a document".getBytes("US-ASCII"));
    out.close();
    try
    {
      open(junk, null);
      // fail throws AssertionError, which neither catch clause takes, so a successful open fails
      // the test.
      fail("opened junk");
    }
    catch (DamagedException expected)
    {
    }
    try
    {
      // A path that does not exist gives a different exception from a damaged file, so callers can
      // tell the two apart.
      open(new File(tmp.getRoot(), "missing.pdf"), null);
      fail("opened a missing file");
    }
    catch (OpenFileException expected)
    {
    }
  }

}
