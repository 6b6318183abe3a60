/*
 * Runs the SDK's PDF screen and checks that page changes and open errors go to the host's
 * listeners. open creates the screen on a file; the page test adds its listener afterwards and
 * steps pages with keys, and the error test sets its listener before create so an error raised
 * while opening is caught.
 */
package com.tf.thinkdroid.sdk;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;

import com.lordedor.office.sdk.TFSDKApplication;
import com.tf.thinkdroid.pdf.TestPdfs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The SDK's PDF screen: page changes and errors go to the host's listeners, not to the user. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = TFSDKApplication.class)
public class WrapperPdfViewerTest
{
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private WrapperPdfViewerActivity open(File file)
  {
    Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file));
    view.setClassName("com.jallenor.entmail.and", WrapperPdfViewerActivity.class.getName());
    // Only create is run; the tests need no later lifecycle step.
    return Robolectric.buildActivity(WrapperPdfViewerActivity.class, view).create().get();
  }

  @Test
  public void pageChangesReachTheHost()
    throws Exception
  {
    WrapperPdfViewerActivity screen = open(TestPdfs.make(tmp, null));
    // Filled by the listener as "page/total" strings.
    final List<String> pages = new ArrayList<String>();
    screen.setPageChangeListener(new IPageChangeListener()
    {
      public void onPageChange(int num, int totalPage)
      {
        pages.add(num + "/" + totalPage);
      }
    });
    // One key event is reused for all three presses.
    KeyEvent right = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT);
    screen.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, right);
    screen.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, right);
    screen.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, right);
    // From page 1, two presses reach page 3; the third finds no next page and reports nothing, and
    // the opening page is not heard because the listener came after create.
    assertEquals("[2/3, 3/3]", pages.toString());
    // Page numbers are 1-based, so the last of three pages is 3.
    assertEquals(3, screen.getCurrentPage());
    assertEquals(3, screen.getNumberOfPages());
  }

  @Test
  public void damagedFileGivesTheHostAnErrorCode()
    throws Exception
  {
    File file = tmp.newFile("broken.pdf");
    FileOutputStream out = new FileOutputStream(file);
    // The bytes start with a PDF header but hold no document, so the file opens as a PDF and then
    // fails.
    out.write("%PDF-1.4\nnot a pdf at all".getBytes());
    out.close();
    final List<Integer> codes = new ArrayList<Integer>();
    // the host sets its listener before the document opens, as soon as the screen exists
    Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file));
    view.setClassName("com.jallenor.entmail.and", WrapperPdfViewerActivity.class.getName());
    // The listener is set on the uncreated activity so the error raised during create reaches it.
    org.robolectric.android.controller.ActivityController<WrapperPdfViewerActivity> c =
      Robolectric.buildActivity(WrapperPdfViewerActivity.class, view);
    c.get().setErrorCodeListener(new IErrorCodeListener()
    {
      public void onErrorCode(int errorCode)
      {
        codes.add(errorCode);
      }
    });
    c.create();
    // Exactly one code is reported for the damaged file.
    assertEquals("[40001]", codes.toString());
  }
}
