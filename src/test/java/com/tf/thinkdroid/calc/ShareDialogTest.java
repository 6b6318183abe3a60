/*
 * Opens an .xlsx through LaunchedBook, opens the integrated send dialog with onOptionsItemSelected
 * and clicks one of its items by index. SEND_ORIGINAL_FILE must start an ACTION_SEND with the
 * book's file at once. SEND_PDF creates a PDF first, so the test polls until the send intent
 * appears, then checks its subject and a stream Uri ending in the book's name with .pdf.
 */
package com.tf.thinkdroid.calc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.lordedor.office.sdk.TFSDKApplication;
import com.tf.thinkdroid.R;

import java.io.File;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import host.Wait;

/**
 * The share dialog of the phone's menu: its first choice sends the book's own file, its second
 * a PDF of the sheet.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TFSDKApplication.class)
public class ShareDialogTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void shareTheFileOrAPdf() throws Exception {
		File file = LaunchedBook.write(new XSSFWorkbook(), new File(dir.getRoot(), "sums.xlsx"), new String[] {"a", "1"});
		final CalcViewerActivity viewer = LaunchedBook.open(Intent.ACTION_VIEW, file);

		choose(viewer, CalcViewerActivity.SEND_ORIGINAL_FILE);
		Intent send = shadowOf(viewer).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));

		choose(viewer, CalcViewerActivity.SEND_PDF);
		final Intent[] pdf = new Intent[1];
		// Each poll stores the next started intent in the array; the wait ends once it is not
		// null.
		Wait.until("the PDF sent", () -> (pdf[0] = shadowOf(viewer).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_SEND, pdf[0].getAction());
		// "sums.xlsx" must become "sums.pdf", so the extension is replaced, not appended.
		assertEquals("sums.pdf", pdf[0].getStringExtra(Intent.EXTRA_SUBJECT));
		Uri stream = pdf[0].getParcelableExtra(Intent.EXTRA_STREAM);
		assertTrue(stream.toString(), stream.toString().endsWith("/sums.pdf"));
	}

	private static void choose(CalcViewerActivity viewer, int which) {
		// A RoboMenuItem carrying only the id acts as the tapped item; the dialog it opens is then
		// the latest AlertDialog.
		viewer.onOptionsItemSelected(new RoboMenuItem(R.id.calc_menu_integrated_send));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
	}
}
