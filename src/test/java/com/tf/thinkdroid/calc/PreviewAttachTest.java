package com.tf.thinkdroid.calc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.lordedor.office.sdk.TFSDKApplication;
import com.tf.thinkdroid.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The preview activity shows the workbook, and its attach button closes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TFSDKApplication.class)
public class PreviewAttachTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void previewThenAttach() throws Exception {
		File file = dir.newFile("list.csv");
		Files.write(file.toPath(), "a,b\r\n1,2\r\n".getBytes(StandardCharsets.UTF_8));
		CalcPreviewActivity preview = OpenWorkbookTest.show(CalcPreviewActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.fromFile(file)));
		assertEquals("2", preview.getBook().getActiveSheet().getCellText(1, 1));
		assertFalse(preview.isFinishing());

		preview.getAction(R.id.common_action_preview_attach).action(null);
		assertTrue(preview.isFinishing());
	}
}
