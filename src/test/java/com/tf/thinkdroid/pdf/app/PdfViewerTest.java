/*
 * Drives a PDFLib bound to a RenderView through opening, drawing, links, text, paging, zoom,
 * reflow, search, bookmarks, comments, passwords and image conversion. Each test checks pixels,
 * coordinates and page numbers against the known layout of the generated document. Every test
 * starts from the state openDocument sets up: a fresh 612 by 792 view and a library that has
 * opened the unlocked document in the temporary folder. Most calls go to the library, and their
 * effects are read back through the view's drawing, rotation, layout and find range. Coordinates
 * pass between screen pixels, points, hundredths of a point and 1/300 inch page units.
 */
package com.tf.thinkdroid.pdf.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.tf.thinkdroid.pdf.TestPdfs;
import com.tf.thinkdroid.pdf.blocker.SelectionResult;
import com.tf.thinkdroid.pdf.pdf.EncryptedException;
import com.tf.thinkdroid.pdf.pdf.PdfDocumentCore;
import com.tf.thinkdroid.pdf.render.RenderSettings;
import com.tf.thinkdroid.pdf.render.ViewRect;
import com.tf.thinkdroid.pdf.render.PageRect;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionNamed;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Vector;

/**
 * The viewer's jobs through PDFLib and a RenderView of 612 by 792 pixels (a Letter page at 100
 * percent fits its width).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class PdfViewerTest
{
  /**
   * JUnit deletes this folder after each test, so no generated PDF carries over to the next one.
   */
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Both fields are rebuilt before every test, so rotation, zoom, page and search state never
   * carry over.
   */
  private PDFLib lib;
  private RenderView view;

  @Before
  public void openDocument()
    throws Exception
  {
    view = new RenderView(RuntimeEnvironment.getApplication());
    // The view gets its size before the document opens, the same 612 by 792 that openDocument is
    // given.
    view.layout(0, 0, 612, 792);
    lib = new PDFLib();
    // TestPdfs.make with null writes the document without a password, as doc.pdf in the folder's
    // root; later tests reopen it by that name.
    lib.openDocument((DocumentSource) null, Uri.fromFile(TestPdfs.make(tmp, null)), null, view, 612, 792);
  }

  @Test
  public void openPdfAndShowFirstPage()
  {
    // Pages count from 1, and a freshly opened document shows its first page.
    assertEquals(3, lib.getTotalPages());
    assertEquals(1, lib.getCurPage());

    Bitmap screen = Bitmap.createBitmap(612, 792, Bitmap.Config.ARGB_8888);
    view.draw(new Canvas(screen));
    // the red image of page 1 (72..216 pt across, 248..392 pt down), white paper beside it
    assertEquals(Color.RED, screen.getPixel(144, 320));
    // At this zoom one point is one pixel, so x 500 lies past the image's right edge at 216.
    assertEquals(Color.WHITE, screen.getPixel(500, 320));

    // a page drawn at half size for a thumbnail
    Bitmap half = lib.getBitmap(1, 306, 396);
    assertEquals(306, half.getWidth());
    // Halving the size halves every coordinate: the image spans 36..108 across and 124..196 down,
    // so (72, 160) is its middle.
    assertEquals(Color.RED, half.getPixel(72, 160));
  }

  @Test
  public void linksImagesAndCharactersOfAPage()
  {
    Vector links = new Vector();
    // The Vector is filled in place with one HyperlinkArea per link, and each area is scaled to
    // the 306 by 396 bitmap like the drawing.
    Bitmap page = lib.getBitmapAndHyperlinks(1, 306, 396, links);
    assertEquals(306, page.getWidth());
    assertEquals(2, links.size());
    assertEquals("http://example.org/doc", ((HyperlinkArea) links.get(0)).target);
    // the link's area (72 pt from the left) at half size
    assertEquals(36, ((android.graphics.Rect) ((HyperlinkArea) links.get(0)).areas.get(0)).left);
    assertEquals("http://www.example.com", ((HyperlinkArea) links.get(1)).target);

    Vector images = lib.getImages(1);
    assertEquals(1, images.size());
    // Image rectangles are in screen pixels at 100 percent, so the left edge at 72 pt is pixel 72.
    assertEquals(72, ((ImageInfo) images.get(0)).screenRect.left);

    Vector chars = lib.getCharacters(2);
    assertEquals('S', ((CharacterInfo) chars.get(0)).ch);
    assertEquals('\n', ((CharacterInfo) chars.lastElement()).ch);
  }

  @Test
  public void textRectsOfAPage()
  {
    // page 1's first text, near its top (1/100 pt); not the red image 248 pt down
    Vector rects = lib.createPageRects(1, 0, 0, PDFLib.SELECT_TEXT);
    assertEquals(1, rects.size());
    android.graphics.Rect text = (android.graphics.Rect) rects.get(0);
    // 7200 hundredths of a point is 72 pt, the same left margin as the image and the link.
    assertEquals(7200, text.left);
    assertTrue(text.bottom < 24800);
  }

  @Test
  public void goToPageZoomFitAndReflow()
  {
    lib.goToPage(3);
    assertEquals(3, lib.getCurPage());

    lib.setView(PDFLib.VIEW_MODE_PAGE, 200, PDFLib.VIEW_ALIGN_HCENTER);
    assertEquals(200, lib.getViewLevel());
    assertEquals(3, lib.getCurPage());
    // Fit width gives exactly 100 here because the 612 pt Letter width equals the view's 612
    // pixels.
    lib.setView(PDFLib.VIEW_MODE_PAGE, PDFLib.VIEW_LEVEL_FIT_WIDTH, PDFLib.VIEW_ALIGN_HCENTER);
    assertEquals(100, lib.getViewLevel());
    // Fit page also gives 100, since the 792 pt height fits the 792 pixel height as well.
    lib.setView(PDFLib.VIEW_MODE_PAGE, PDFLib.VIEW_LEVEL_FIT_PAGE, PDFLib.VIEW_ALIGN_HCENTER);
    assertEquals(100, lib.getViewLevel());

    // turned a quarter, the page lies across and still fits the view's width
    lib.setView(PDFLib.VIEW_MODE_PAGE, PDFLib.VIEW_LEVEL_FIT_WIDTH, PDFLib.VIEW_ALIGN_HCENTER);
    view.rotate(90);
    // Turned, the page is 792 pt wide and 612 pt tall; fitting 792 into 612 pixels scales by about
    // 0.773, so its height is 612 × 0.773 ≈ 473.
    PageRect turned = view.getRenderState().layout.getPageBounds(3, false);
    assertEquals(612, turned.width);
    assertEquals(473, turned.height);
    // The turn is undone so the reflow steps below run on an upright page.
    view.rotate(-90);

    lib.goToPage(1);
    lib.setView(PDFLib.VIEW_MODE_REFLOW, 150, PDFLib.VIEW_ALIGN_HCENTER);
    assertEquals(PDFLib.VIEW_MODE_REFLOW, lib.getViewMode());
    assertEquals(150, lib.getViewLevel());
    // the reading view shows the page's picture too, below its line of text
    Bitmap reading = Bitmap.createBitmap(612, 792, Bitmap.Config.ARGB_8888);
    view.draw(new Canvas(reading));
    // countColor samples one pixel in four, so 1000 samples stand for roughly 4000 red pixels.
    assertTrue(countColor(reading, Color.RED) > 1000);
    // a short page fits the screen: the next screenful is the next page
    assertTrue(lib.canGoToReflow(PDFLib.REFLOW_NEXT));
    lib.goToReflow(PDFLib.REFLOW_NEXT);
    assertEquals(2, lib.getCurPage());
    lib.goToReflow(PDFLib.REFLOW_PREV);
    assertEquals(1, lib.getCurPage());
  }

  @Test
  public void turnedPageKeepsItsAreasInPlace()
  {
    view.rotate(90);
    // the red image of page 1 (72..216 pt across, 248..392 pt down) where the turned page shows it
    android.graphics.Rect image = ((ImageInfo) lib.getImages(1).get(0)).screenRect;
    Bitmap screen = Bitmap.createBitmap(612, 792, Bitmap.Config.ARGB_8888);
    view.draw(new Canvas(screen));
    assertEquals(Color.RED, screen.getPixel(image.centerX(), image.centerY()));
    // and the page point under it: its middle, 144 pt and 320 pt (page units: 1/300 inch)
    android.graphics.Point middle = lib.mapViewToPoint(1, image.centerX(), image.centerY());
    // 144 pt × 300/72 = 600 and 320 pt × 300/72 ≈ 1333.3; the delta of 5 allows for pixel rounding
    // on the turned page.
    assertEquals(600, middle.x, 5);
    assertEquals(1333, middle.y, 5);
  }

  /**
   * Samples every second row and column, so the result is about a quarter of the true count; only
   * exact color matches are counted, not blended edge pixels.
   */
  private static int countColor(Bitmap bmp, int color)
  {
    int count = 0;
    for (int y = 0; y < bmp.getHeight(); y += 2)
      for (int x = 0; x < bmp.getWidth(); x += 2)
        if (bmp.getPixel(x, y) == color)
          count++;
    return count;
  }

  @Test
  public void searchTextGivesPageAndPlace()
  {
    // Matching ignores case: QUICK finds "quick". The same word asked of page 1 finds nothing.
    Vector results = lib.search("QUICK", 2, 0);
    assertEquals(1, results.size());
    SearchResult hit = (SearchResult) results.get(0);
    assertEquals(2, hit.pageNum);
    assertEquals("Second page: the quick brown fox.", hit.sentence);
    // location is the match's character offset within sentence, the text returned around the hit.
    assertEquals(hit.sentence.indexOf("quick"), hit.location);
    assertEquals(0, lib.search("QUICK", 1, 0).size());

    // going to the result shows its page with the match marked
    lib.goToSearchResult(hit, Color.YELLOW);
    assertEquals(2, lib.getCurPage());
    assertEquals(1, view.getFindRange().rects.size());

    // find next steps through the document from the shown page
    lib.goToPage(1);
    // With true, each call moves forward from the shown page: the first finds on page 1, the next
    // continues to page 2.
    lib.search("page", true, Color.YELLOW);
    assertEquals(1, view.getFindRange().pageNum);
    lib.search("page", true, Color.YELLOW);
    assertEquals(2, view.getFindRange().pageNum);
    // After clearSearch, getFindRange returns null rather than an empty range.
    lib.clearSearch();
    assertEquals(null, view.getFindRange());
  }

  @Test
  public void searchListAndNoMatchMessage()
  {
    // getInstance hands out one shared instance, so each search here first calls setActive(true),
    // and reset drops the previous search.
    SearchManager sm = SearchManager.getInstance();
    sm.setActive(true);
    sm.search("page", 1, true);
    assertEquals(3, sm.matches.size());
    assertEquals("3 matches found", ShadowToast.getTextOfLatestToast());
    assertEquals(3, ((SearchHit) sm.results.get(2)).page);
    // showMatch takes a zero-based index: index 1 is the second match, on page 2, and it becomes
    // the current selectedIndex.
    sm.showMatch(1);
    assertEquals(2, lib.getCurPage());
    assertEquals(1, SearchManager.current.selectedIndex);

    sm.reset();
    sm.setActive(true);
    sm.search("zebra", 1, true);
    assertTrue(!sm.hasResults());
    assertEquals("No matches found", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void bookmarksOutlineAndProperties()
  {
    // Null asks for the outline's top level; passing a bookmark back asks for its children.
    Vector bookmarks = lib.getBookmarks(null);
    assertEquals(1, bookmarks.size());
    Bookmark chapter = (Bookmark) bookmarks.get(0);
    assertEquals("Chapter 3", chapter.getTitle());
    assertEquals(0, lib.getBookmarks(chapter).size());

    lib.goToBookmark(chapter);
    assertEquals(3, lib.getCurPage());

    assertEquals("Engine test", lib.getPropString(PDFLib.PROP_TITLE));
    assertEquals(2020, lib.getPropDate(PDFLib.PROP_CREATIONDATE).get(java.util.Calendar.YEAR));
  }

  @Test
  public void aBookmarkToTheNextPageTurnsThePage()
    throws Exception
  {
    PDDocument doc = Loader.loadPDF(new File(tmp.getRoot(), "doc.pdf"));
    PDOutlineItem next = new PDOutlineItem();
    next.setTitle("Next page");
    PDActionNamed action = new PDActionNamed();
    action.setN("NextPage");
    next.setAction(action);
    // addLast puts the new item after Chapter 3, so after reopening it is bookmark index 1.
    doc.getDocumentCatalog().getDocumentOutline().addLast(next);
    File file = tmp.newFile("next.pdf");
    doc.save(file);
    doc.close();
    lib.openDocument((DocumentSource) null, Uri.fromFile(file), null, view, 612, 792);

    // NextPage names no page of its own, so going to it moves from the current page 1 to page 2.
    lib.goToBookmark((Bookmark) lib.getBookmarks(null).get(1));
    assertEquals(2, lib.getCurPage());
  }

  @Test
  public void commentsScreenListsAndShowsComments()
  {
    // init hands over the open document and the view before the activity is built; the list's
    // clicks then move that view.
    CommentsScreen.init(view.getRenderState().document, view);
    CommentsScreen screen = Robolectric.buildActivity(CommentsScreen.class).setup().get();

    ListView list = screen.getListView();
    assertEquals(1, list.getAdapter().getCount());
    assertEquals("Page 2: Check this", list.getAdapter().getItem(0));
    list.performItemClick(null, 0, 0);
    assertEquals(2, lib.getCurPage());
  }

  @Test
  public void commentsAddedAndSaved()
    throws Exception
  {
    // An activity context is used because AlertDialog needs one.
    Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
    RenderView screenView = new RenderView(screen);
    screenView.layout(0, 0, 612, 792);
    File file = new File(tmp.getRoot(), "doc.pdf");
    screenView.initView(Uri.fromFile(file), file.getName(), file.getPath(), null, null, 0, 0x20001, false, true, true, true, true, true);
    assertTrue(screenView.isUsableAnnotEditTools());

    screenView.setDrawMode(1);
    // In draw mode 1, lifting the finger at (400, 100) asks for the comment's text in a dialog.
    screenView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 400, 100, 0));
    AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
    ((EditText) shadowOf(ask).getView()).setText("Look here");
    ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    // Running the main looper lets the work queued by the OK click run, after which the view
    // reports an unsaved change.
    shadowOf(android.os.Looper.getMainLooper()).idle();
    assertTrue(screenView.canSave(true));

    // a rectangle drawn with the finger
    screenView.setDrawMode(3);
    screenView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 400, 0));
    screenView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 200, 450, 0));
    screenView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 300, 500, 0));

    File saved = new File(tmp.getRoot(), "saved.pdf");
    // Once the file is saved, canSave turns false.
    screenView.saveModifiedAnnots(saved.getPath(), true, false);
    assertTrue(!screenView.canSave(true));
    PdfDocumentCore reopened = new PdfDocumentCore(0, 0, 0, 0, false, new RenderSettings());
    reopened.openPath(saved.getPath(), null, null);
    // Page 1's comments come back with the note first, its text in uri, then the rectangle.
    Vector comments = reopened.getAnnotations(true, 1);
    assertEquals(2, comments.size());
    assertEquals("Look here", ((SelectionResult) comments.get(0)).uri);
    // the rectangle's area: 100..300 pt across, 400..500 pt down, in page units
    ViewRect drawn = (ViewRect) ((SelectionResult) comments.get(1)).rects.get(0);
    // 200 pt × 300/72 ≈ 833 and 400 pt × 300/72 ≈ 1667; the delta of 20 allows about 5 pt either
    // way.
    assertEquals(833, drawn.width, 20);
    assertEquals(1667, drawn.y, 20);
    reopened.close();
  }

  @Test
  public void openingALockedDocumentNeedsItsPassword()
    throws Exception
  {
    Uri locked = Uri.fromFile(TestPdfs.make(tmp, "secret"));
    PDFLib other = new PDFLib();

    try
    {
      // The two-argument openDocument takes the uri and the password; a null password and a wrong
      // one must both raise EncryptedException.
      other.openDocument(locked, null);
      fail("opened without the password");
    }
    catch (EncryptedException expected)
    {
    }
    try
    {
      other.openDocument(locked, "wrong");
      fail("opened with a wrong password");
    }
    catch (EncryptedException expected)
    {
    }
    other.openDocument(locked, "secret");
    assertEquals(3, other.getTotalPages());
  }

  @Test
  public void imagesToPdf()
    throws Exception
  {
    Vector paths = new Vector();
    for (int i = 0; i < 2; i++)
    {
      // The two pictures are 30 and 40 pixels wide and 20 high, all blue.
      Bitmap bmp = Bitmap.createBitmap(30 + i * 10, 20, Bitmap.Config.ARGB_8888);
      bmp.eraseColor(Color.BLUE);
      File png = tmp.newFile("pic" + i + ".png");
      FileOutputStream out = new FileOutputStream(png);
      bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
      out.close();
      paths.add(png.getPath());
    }
    File pdf = new File(tmp.getRoot(), "pictures.pdf");

    lib.convertImagesToPdf(paths, pdf.getPath());

    PDFLib result = new PDFLib();
    result.openDocument(Uri.fromFile(pdf), null);
    assertEquals(2, result.getTotalPages());
    // Page 2 comes from the 40 pixel wide picture, so its width is expected as 40 × 100 = 4000.
    assertEquals(40 * 100, result.getPageWidth(2));
    // No .pictures.pdf.convert file may remain beside the result once the conversion ends.
    assertTrue(!new File(tmp.getRoot(), ".pictures.pdf.convert").exists());
  }
}
