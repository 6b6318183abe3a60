/*
 * Builds a small .xls with POI and launches it with the PREVIEW action through LaunchedBook. It
 * then checks that the launcher returns a CalcPreviewActivity in preview mode that shows the
 * book's content. Finally it fires the preview's attach action and expects the activity to finish
 * with RESULT_OK, the result the caller of the preview receives.
 */
package com.tf.thinkdroid.calc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.lordedor.office.sdk.TFSDKApplication;
import com.tf.thinkdroid.R;

import java.io.File;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A PREVIEW of a spreadsheet sent to the launcher opens the preview, whose attach button answers
 * RESULT_OK.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TFSDKApplication.class)
public class PreviewIntentTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void previewThenAttach() throws Exception {
		// The values a and 2 are expected back at row 0, columns 0 and 1, which the third
		// assertion reads to prove the file was really loaded.
		File file = LaunchedBook.write(new HSSFWorkbook(), new File(dir.getRoot(), "list.xls"), new String[] {"a", "2"});
		CalcViewerActivity preview = LaunchedBook.open("com.tf.intent.action.PREVIEW", file);
		assertEquals(CalcPreviewActivity.class, preview.getClass());
		assertTrue(preview.isPreviewMode());
		assertEquals("2", preview.getBook().getActiveSheet().getCellText(0, 1));

		// The attach action gets null params; the test relies only on the finish and the result
		// code that follows.
		preview.getAction(R.id.common_action_preview_attach).action(null);
		assertTrue(preview.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
	}
}
