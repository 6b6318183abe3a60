/*
 * Runs the viewer from its launch path: TestPdfs.open sends a VIEW to TFLauncherActivity, which
 * must start UnifiedRenderScreen, and that screen loads the document asynchronously. open polls
 * until the RenderState is loaded and fails at once if the viewer finishes. Each test then works
 * the screen's menu, keys, touches, dialogs and activity results. frames() idles the main looper
 * so layouts and menu rebuilds settle before checks. ShadowPrinting takes the place of the print
 * service and keeps the job name and adapter, so a test can drive layout and writing itself.
 */
package com.tf.thinkdroid.pdf.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintJob;
import android.print.PrintManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;

import com.lordedor.office.sdk.TFSDKApplication;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.pdf.TestPdfs;
import com.tf.thinkdroid.pdf.render.ViewRect;

import host.Wait;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

/**
 * The viewer's jobs from the program's start: a VIEW of a PDF file reaches TFLauncherActivity,
 * which starts the viewer (UnifiedRenderScreen), and the user works its menu.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = TFSDKApplication.class)
public class RenderScreenTest
{
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /** Opens file from the launcher and waits for its pages; a viewer that closes fails. */
  private UnifiedRenderScreen open(File file)
    throws Exception
  {
    // The cast fails if the launcher started any other activity.
    final UnifiedRenderScreen screen = (UnifiedRenderScreen) TestPdfs.open(file);
    Wait.until("the document shown", () -> {
      // Asserting inside the condition fails as soon as the viewer finishes, showing the latest
      // toast, instead of waiting for the timeout.
      assertTrue("the viewer closed: " + ShadowToast.getTextOfLatestToast(), !screen.isFinishing());
      RenderState state = screen.rv.getRenderState();
      // The state is null until the viewer has created it.
      return state != null && state.loaded;
    });
    return screen;
  }

  /** A finger drawn up the view by dy pixels, held still, then lifted (a scroll, no fling). */
  private static void drag(RenderView view, int dy)
  {
    long t = SystemClock.uptimeMillis();
    int x = view.getWidth() / 2;
    // The finger starts 10 pixels above the bottom edge; a positive dy moves it up.
    int y = view.getHeight() - 10;
    view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
    view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y - dy / 2, 0));
    view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, x, y - dy, 0));
    // The finger rests 700 ms at its end point before lifting, so the lift carries no velocity and
    // only the dragged distance scrolls.
    view.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_MOVE, x, y - dy, 0));
    view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y - dy, 0));
    frames();
  }

  /** Lets the screen draw its next frames (layouts, menu rebuilds). */
  private static void frames()
  {
    // Runs main-looper work posted for up to 200 ms ahead.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
  }

  @Test
  public void openPdfAndShowFirstPage()
    throws Exception
  {
    UnifiedRenderScreen screen = open(TestPdfs.make(tmp, null));
    frames();
    assertEquals(3, screen.rv.getNumPages());
    assertEquals(1, screen.rv.getPageNum());
    assertEquals("doc.pdf", screen.getTitle().toString());

    Bitmap shown = Bitmap.createBitmap(screen.rv.getWidth(), screen.rv.getHeight(), Bitmap.Config.ARGB_8888);
    screen.rv.draw(new Canvas(shown));
    // Every fourth pixel is sampled both ways; the 144 pt picture is scaled by the screen, so more
    // than 100 red samples show it is drawn.
    int red = 0;
    for (int y = 0; y < shown.getHeight(); y += 4)
      for (int x = 0; x < shown.getWidth(); x += 4)
        if (shown.getPixel(x, y) == Color.RED)
          red++;
    assertTrue("the red picture of page 1 is shown", red > 100);
  }

  @Test
  public void turnPages()
    throws Exception
  {
    UnifiedRenderScreen screen = open(TestPdfs.make(tmp, null));
    // an arrow key turns one page, not one as it goes down and another as it comes up
    screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
    screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
    assertEquals(2, screen.rv.getPageNum());
    // the pages lie one under the other: a finger drawn up by a page shows the next one
    int page = screen.rv.getRenderState().layout.getPageBounds(2, false).height;
    drag(screen.rv, page);
    assertEquals(3, screen.rv.getPageNum());
    drag(screen.rv, -page);
    assertEquals(2, screen.rv.getPageNum());
  }

  @Test
  public void goToPage()
    throws Exception
  {
    UnifiedRenderScreen screen = open(TestPdfs.make(tmp, null));
    screen.menu.performIdentifierAction(R.id.tfp_menu_go_to_page, 0);
    screen.goToPageDlg.pageEdit.setText("9");
    screen.goToPageDlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    frames();
    // 9 exceeds the three pages, so a toast shows and the dialog stays open for another entry.
    assertEquals("There is no page with that number.", ShadowToast.getTextOfLatestToast());
    assertTrue(screen.goToPageDlg.isShowing());
    screen.goToPageDlg.pageEdit.setText("3");
    screen.goToPageDlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    frames();
    assertEquals(3, screen.rv.getPageNum());
  }

  @Test
  public void zoom()
    throws Exception
  {
    UnifiedRenderScreen screen = open(TestPdfs.make(tmp, null));
    screen.menu.performIdentifierAction(R.id.tfp_menu_zoom, 0);
    // the zoom list: fit, 50%, 75%, 100%, 150%, 200%, 400%
    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5);
    frames();
    // zoomLevel stores percent times 100, so 200% is 20000.
    assertEquals(20000, screen.rv.getRenderState().zoomLevel);
    float density = screen.getResources().getDisplayMetrics().density;
    // 612 pt at 200% scaled by the display density, within 2 pixels.
    assertEquals(2 * 612 * density, screen.rv.getRenderState().layout.getPageBounds(1, false).width, 2);
  }

  @Test
  public void readingViewAndBack()
    throws Exception
  {
    UnifiedRenderScreen screen = open(TestPdfs.make(tmp, null));
    screen.menu.performIdentifierAction(R.id.tfp_menu_reflow_view, 0);
    frames();
    assertTrue(screen.rv.isReadingView());
    // The reading view shows the menu item that leaves it.
    assertTrue(screen.menu.findItem(R.id.tfp_menu_original_view).isVisible());
    screen.menu.performIdentifierAction(R.id.tfp_menu_original_view, 0);
    frames();
    assertTrue(!screen.rv.isReadingView());
  }

  @Test
  public void outlineGoesToItsPage()
    throws Exception
  {
    UnifiedRenderScreen screen = open(TestPdfs.make(tmp, null));
    screen.menu.performIdentifierAction(R.id.tfp_menu_bookmarks, 0);
    // The outline menu starts BookmarksScreen for a result, and that screen is built here from the
    // requested intent.
    ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
    BookmarksScreen outline = Robolectric.buildActivity(BookmarksScreen.class, asked.intent).setup().get();
    assertEquals("Chapter 3", outline.getListView().getAdapter().getItem(0));
    outline.getListView().performItemClick(null, 0, 0);
    // The outline's result is delivered back to the viewer as the system would.
    shadowOf(screen).receiveResult(asked.intent, shadowOf(outline).getResultCode(), shadowOf(outline).getResultIntent());
    frames();
    assertEquals(3, screen.rv.getPageNum());
  }

  @Test
  public void tapOnACommentOpensIt()
    throws Exception
  {
    UnifiedRenderScreen screen = open(TestPdfs.make(tmp, null));
    screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
    screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
    // the note of page 2: 300 pt from the left, 272 pt from the top (page units: 1/300 inch)
    Rect note = screen.rv.getScreenRect(2, new ViewRect(1290, 1170, 0, 0));
    long now = SystemClock.uptimeMillis();
    screen.rv.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, note.left, note.top, 0));
    screen.rv.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, note.left, note.top, 0));
    // Half a second lets the tap be recognised and the note's dialog be shown.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals("Check this", shadowOf(shown).getMessage());
  }

  /** The system's print service: keeps the job it is given. */
  @Implements(PrintManager.class)
  public static class ShadowPrinting
  {
    /**
     * Static fields keep the latest print call; returning null gives the screen no PrintJob.
     */
    static String job;
    static PrintDocumentAdapter adapter;

    @Implementation
    protected PrintJob print(String name, PrintDocumentAdapter documentAdapter, PrintAttributes attributes)
    {
      job = name;
      adapter = documentAdapter;
      return null;
    }
  }

  @Test
  @Config(shadows = ShadowPrinting.class)
  public void printSendsTheDocumentToThePrinter()
    throws Exception
  {
    File file = TestPdfs.make(tmp, null);
    UnifiedRenderScreen screen = open(file);
    assertTrue(screen.menu.findItem(R.id.tfp_menu_print).isVisible());
    screen.menu.performIdentifierAction(R.id.tfp_menu_print, 0);
    // The job name is "TFM - " followed by the file name.
    assertEquals("TFM - doc.pdf", ShadowPrinting.job);

    // as the print screen asks: the pages, then the document
    PrintAttributes attributes = new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.NA_LETTER)
      .setResolution(new PrintAttributes.Resolution("r", "r", 300, 300)).setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();
    // A one-element array lets the anonymous callback hand back the count.
    final int[] pageCount = { -1 };
    ShadowPrinting.adapter.onLayout(null, attributes, new CancellationSignal(), new PrintDocumentAdapter.LayoutResultCallback()
    {
      @Override
      public void onLayoutFinished(PrintDocumentInfo info, boolean changed)
      {
        pageCount[0] = info.getPageCount();
      }
    }, null);
    // The assertion relies on onLayout calling its callback before it returns.
    assertEquals(3, pageCount[0]);
    // an unprotected document goes to the printer as it is
    File out = new File(tmp.getRoot(), "printed.pdf");
    ParcelFileDescriptor fd = ParcelFileDescriptor.open(out, ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE);
    // The empty callback ignores completion; the comparison below relies on the file being written
    // before onWrite returns.
    ShadowPrinting.adapter.onWrite(new PageRange[] { PageRange.ALL_PAGES }, fd, new CancellationSignal(), new PrintDocumentAdapter.WriteResultCallback() { });
    fd.close();
    // The printed bytes equal the source file's bytes.
    assertTrue(Arrays.equals(Files.readAllBytes(file.toPath()), Files.readAllBytes(out.toPath())));
  }

  @Test
  public void sendTheFile()
    throws Exception
  {
    File file = TestPdfs.make(tmp, null);
    UnifiedRenderScreen screen = open(file);
    screen.menu.performIdentifierAction(R.id.tfp_menu_send, 0);
    // Item 0 of the send dialog.
    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
    Intent sent = shadowOf(screen).getNextStartedActivity();
    assertEquals(Intent.ACTION_SEND, sent.getAction());
    assertEquals("application/pdf", sent.getType());
    assertEquals(Uri.fromFile(file), sent.getParcelableExtra(Intent.EXTRA_STREAM));
  }

  @Test
  public void saveAsAnotherFile()
    throws Exception
  {
    File file = TestPdfs.make(tmp, null);
    UnifiedRenderScreen screen = open(file);
    screen.menu.performIdentifierAction(R.id.tfp_menu_save_as, 0);
    ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
    assertEquals("com.tf.intent.action.SAVE_AS", asked.intent.getAction());
    // The request carries the document's folder and file name as the starting point.
    assertEquals(file.getParent(), asked.intent.getStringExtra("init_dir"));
    assertEquals("doc.pdf", asked.intent.getStringExtra("init_name"));

    // answered as the save-as screen does: the chosen file's full path
    File copy = new File(tmp.getRoot(), "copy.pdf");
    // The extra carries the full path of the new file.
    shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtra("selected_dir", copy.getPath()));
    PDFLib saved = new PDFLib();
    saved.openDocument(Uri.fromFile(copy), null);
    assertEquals(3, saved.getTotalPages());
    // Searching page 3 of the copy finds its "harbour" line, so the copy has the real content.
    assertEquals(1, saved.search("harbour", 3, 0).size());
    // The viewer now shows the copy's name.
    assertEquals("copy.pdf", screen.rv.getRenderState().displayName);
  }

  @Test
  public void searchNextAndPrevious()
    throws Exception
  {
    UnifiedRenderScreen screen = open(TestPdfs.make(tmp, null));
    // Expanding the search action view first gives next and previous a search to work on.
    screen.menu.findItem(R.id.tfp_menu_search).expandActionView();
    // an empty search is refused with a message saying what is missing
    screen.menu.performIdentifierAction(R.id.tfp_menu_search_next, 0);
    assertEquals("Type the text to search for.", ShadowToast.getTextOfLatestToast());

    screen.mSearchView.setQuery("harbour", true);
    // Submitting searches at once: "harbour" is on pages 1 and 3, and the view stays on page 1,
    // where the first match is.
    assertEquals("2 matches found", ShadowToast.getTextOfLatestToast());
    assertEquals(1, screen.rv.getPageNum());
    screen.menu.performIdentifierAction(R.id.tfp_menu_search_next, 0);
    assertEquals(3, screen.rv.getPageNum());
    frames();
    // the next frames keep the match shown
    assertEquals(3, screen.rv.getPageNum());
    assertEquals(3, screen.rv.getFindRange().pageNum);
    // Next after the last match wraps to page 1, and previous wraps back to page 3.
    screen.menu.performIdentifierAction(R.id.tfp_menu_search_next, 0);
    assertEquals(1, screen.rv.getPageNum());
    screen.menu.performIdentifierAction(R.id.tfp_menu_search_prev, 0);
    assertEquals(3, screen.rv.getPageNum());

    // another document opened while this search is open starts with no search
    File other = new File(tmp.getRoot(), "other.pdf");
    // A copy under another name, so the second screen opens a different file.
    Files.copy(new File(tmp.getRoot(), "doc.pdf").toPath(), other.toPath());
    UnifiedRenderScreen next = open(other);
    assertTrue(!next.isShowingSearch());
    assertEquals(1, next.rv.getPageNum());
  }

  @Test
  public void passwordWrongThenRight()
    throws Exception
  {
    File file = TestPdfs.make(tmp, "secret");
    // open() is not used because it waits for a loaded state that cannot come before the password
    // is given.
    final UnifiedRenderScreen screen = (UnifiedRenderScreen) TestPdfs.open(file);
    Wait.until("the password asked", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
    frames();
    assertTrue(!screen.rv.getRenderState().loaded);

    // A wrong answer shows a toast and leaves the document unloaded, with the prompt asked again.
    answerPassword("wrong");
    assertEquals("The password is wrong.", ShadowToast.getTextOfLatestToast());
    assertTrue(!screen.rv.getRenderState().loaded);
    answerPassword("secret");
    assertEquals(3, screen.rv.getNumPages());
    frames();
    assertTrue(!screen.isFinishing());
  }

  @Test
  public void brokenFileIsTold()
    throws Exception
  {
    byte[] random = new byte[3000];
    // The fixed seed gives the same 3000 bytes on every run.
    new java.util.Random(39).nextBytes(random);
    for (byte[] bytes : new byte[][] { random, "This is not a PDF.".getBytes() })
    {
      // Named by length, broken3000.pdf and broken18.pdf, so the two files never clash.
      File file = new File(tmp.getRoot(), "broken" + bytes.length + ".pdf");
      Files.write(file.toPath(), bytes);
      // Clearing earlier toasts keeps one from a previous pass from satisfying the check.
      ShadowToast.reset();
      UnifiedRenderScreen screen = (UnifiedRenderScreen) TestPdfs.open(file);
      // showedToast looks for any toast shown with exactly this text.
      assertTrue(ShadowToast.showedToast("The document is damaged."));
      // The viewer finishes, yet it had built its menu first.
      assertTrue(screen.isFinishing() && screen.menu != null);
    }
  }

  private static void answerPassword(String password)
  {
    // The latest dialog is the password prompt, shown again after each wrong answer.
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    ((EditText) dialog.findViewById(R.id.tfp_password_edit)).setText(password);
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    // Idling lets the answer be handled before the caller checks the result.
    shadowOf(Looper.getMainLooper()).idle();
  }
}
