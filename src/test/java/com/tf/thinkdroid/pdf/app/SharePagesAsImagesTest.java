/*
 * Drives the PDF viewer through its share menu and checks the intent it finally sends. share
 * builds a sample PDF and registers the system chooser with the shadow package manager so the
 * screen will start it. It then opens the document, waits for pages, picks the image option and
 * the dialog's settings, and returns the intent wrapped inside the chooser. The two tests read
 * what that intent points at through the content resolver: the entry names of a zip, or the pixel
 * size of one page image decoded bounds-only.
 */
package com.tf.thinkdroid.pdf.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.widget.Spinner;

import com.lordedor.office.sdk.TFSDKApplication;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.dialog.OptionsDialog;
import com.tf.thinkdroid.pdf.TestPdfs;

import host.Wait;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The viewer's share menu, from the program's start, sends the pages as PNG images, one each or in one zip, in
 * the quality chosen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = TFSDKApplication.class)
public class SharePagesAsImagesTest
{
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void sharePagesAsZip()
    throws Exception
  {
    Intent sent = share(1);
    assertEquals(Intent.ACTION_SEND, sent.getAction());
    assertEquals("application/zip", sent.getType());
    Uri uri = sent.getParcelableExtra(Intent.EXTRA_STREAM);
    // The stream is opened through the application's content resolver, the same route a receiving
    // app would take to read the shared Uri.
    ZipInputStream zip = new ZipInputStream(RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri));
    List<String> names = new ArrayList<String>();
    for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry())
      names.add(e.getName());
    zip.close();
    // One entry per page, named in page order with five-digit zero padding; three entries because
    // the sample PDF has three pages.
    assertEquals("[pdf00001.png, pdf00002.png, pdf00003.png]", names.toString());
    assertEquals("doc.zip", uri.getLastPathSegment());
  }

  @Test
  public void sharePagesAsSeparateImages()
    throws Exception
  {
    // Type 0 is the separate-images choice, so a multiple-send intent with one Uri per page is
    // expected.
    Intent sent = share(0);
    assertEquals(Intent.ACTION_SEND_MULTIPLE, sent.getAction());
    ArrayList<Uri> uris = sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
    assertEquals(3, uris.size());
    // 150 dpi: a Letter page (612 x 792 pt) gives 1275 x 1650 pixels
    android.graphics.BitmapFactory.Options o = new android.graphics.BitmapFactory.Options();
    // With inJustDecodeBounds set, decodeStream fills only outWidth and outHeight and allocates no
    // pixels.
    o.inJustDecodeBounds = true;
    // Index 2 is the third page's image.
    InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uris.get(2));
    android.graphics.BitmapFactory.decodeStream(in, null, o);
    in.close();
    // 612 pt ÷ 72 × 150 = 1275 and 792 pt ÷ 72 × 150 = 1650.
    assertEquals(1275, o.outWidth);
    assertEquals(1650, o.outHeight);
  }

  /** Opens the viewer, picks share, "image", the given way of sending and high quality. */
  private Intent share(int type)
    throws Exception
  {
    File file = TestPdfs.make(tmp, null);
    // the system's chooser, which the screen checks for before it starts an activity
    ComponentName chooserActivity = new ComponentName("android", "com.android.internal.app.ChooserActivity");
    IntentFilter filter = new IntentFilter(Intent.ACTION_CHOOSER);
    filter.addCategory(Intent.CATEGORY_DEFAULT);
    ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
    // Without a registered activity for ACTION_CHOOSER with the default category, the screen's
    // check fails and nothing is started.
    pm.addActivityIfNotPresent(chooserActivity);
    pm.addIntentFilterForActivity(chooserActivity, filter);

    final UnifiedRenderScreen screen = (UnifiedRenderScreen) TestPdfs.open(file);
    // Sharing acts on a loaded document, so the test holds until the render view reports at least
    // one page.
    Wait.until("the document shown", () -> screen.rv.getNumPages() > 0);

    screen.menu.performIdentifierAction(R.id.tfp_menu_send, 0);
    ShadowAlertDialog choice = shadowOf((AlertDialog) ShadowDialog.getLatestDialog());
    // Item 1 of the send dialog's list is the image option, which opens the options dialog read
    // next.
    choice.clickOnItem(1);

    // Position 1 of the quality spinner is the high quality that gives 150 dpi; type 1 selects the
    // zip.
    OptionsDialog options = (OptionsDialog) ShadowDialog.getLatestDialog();
    ((Spinner) options.findViewById(R.id.share_images_type_spinner)).setSelection(type);
    ((Spinner) options.findViewById(R.id.share_images_quality_spinner)).setSelection(1);
    options.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

    final Intent[] chooser = { null };
    // The one-element array lets the lambda store the started intent, since a lambda may only
    // capture effectively final locals; getNextStartedActivity consumes the intent it returns.
    Wait.until("the pages sent", () -> (chooser[0] = shadowOf(screen).getNextStartedActivity()) != null);
    assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
    // The send intent the tests inspect is carried as EXTRA_INTENT inside the chooser intent.
    return chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
  }
}
